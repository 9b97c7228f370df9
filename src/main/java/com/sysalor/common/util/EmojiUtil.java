/*
 * Converts text to a plain-ASCII form in which each Unicode code point is written as "[U+hex]",
 * and converts such text back into real characters. emoji2string does the encoding, string2emoji
 * decodes into one string, and getStringList decodes into a list with one entry per character or
 * per decoded code point. The decoders rewrite only complete "[U+...]" markers, so plain text
 * between markers passes through.
 */
package com.sysalor.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情文字处理转换。
 */
public class EmojiUtil {

    /**
     * emoji表情转换为String。
     *
     * @param emojiStr 　带emoji表情的字符串。
     * @return 　带emoji的转换成字符串后的字符串。
     */
    public static String emoji2string(String emojiStr) {
        if (emojiStr == null)
            return emojiStr;

        char[] emojiBytes = emojiStr.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < emojiBytes.length; i++) {
            // Every code point is encoded, not only emoji, so "a" becomes "[U+61]", with lowercase
            // hex and no padding. A high surrogate emits nothing by itself and is consumed when
            // the following low surrogate arrives, so the pair D83D DE00 gives one "[U+1f600]".
            // Unpaired surrogates are dropped.
            if (!Character.isHighSurrogate(emojiBytes[i])) {
                int codePoint;
                if (Character.isLowSurrogate(emojiBytes[i])) {
                    if (i > 0 && Character.isSurrogatePair(emojiBytes[i - 1], emojiBytes[i])) {
                        codePoint = Character.toCodePoint(emojiBytes[i - 1], emojiBytes[i]);
                    } else {
                        continue;
                    }
                } else {
                    codePoint = emojiBytes[i];
                }
                builder.append("[U+" + Integer.toHexString(codePoint) + "]");
            }
        }
        return builder.toString();
    }

    /**
     * Returns one entry per character, except that each complete marker becomes a single entry
     * holding its decoded code point, so "ab[U+4e2d]" gives "a", "b" and the character U+4E2D. A
     * non-hex marker body makes parseInt throw.
     */
    public static List<String> getStringList(String source) {
        List<String> result = new ArrayList<String>();
        String temSource = source;
        while (temSource.length() > 0) {

            if (temSource.indexOf("[U+")==-1||temSource.indexOf("]", temSource.indexOf("[U+"))==-1) {

                for (int i = 0;i<temSource.length();i++){

                    result.add(String.valueOf(temSource.charAt(i)));
                }
                break;
            }
            int endIndex = temSource.indexOf("]", temSource.indexOf("[U+"));

            //emoji之前的字符
            String preStr = temSource.substring(0,temSource.indexOf("[U+"));
            if(preStr!=null||preStr!="") {
                for (int i = 0;i<preStr.length();i++){
                    result.add(String.valueOf(preStr.charAt(i)));
                }
            }
            String temp = temSource.substring(temSource.indexOf("[U+")+3,endIndex);
            result.add(new String(Character.toChars(Integer.parseInt(temp, 16))));

            temSource = temSource.substring(endIndex+1);
        }
        return result;
    }

    /**
     * 判断是否是Unicode编码
     *
     * @param codePoint
     *            输入的字符串
     * @return 是否以"[U+"开头并以"]"结尾
     */
    public static boolean isUnicodeEmoji(String codePoint) {
        return codePoint.startsWith("[U+") && codePoint.endsWith("]");
    }

    /**
     * 将字符串转换成emoji表情
     *
     * @param str
     *            要转换的String
     * @return Emoji
     */
    public static String string2emoji(CharSequence str) {
        String tem = str.toString();

        StringBuilder builder = new StringBuilder();
        int endIndex;
        while (tem.length() > 0) {

            //不包含emoji表情字符，直接跳出循环
            if (tem.indexOf("[U+") == -1||tem.indexOf("]", tem.indexOf("[U+")) == -1) {
                builder.append(tem);
                break;
            }
            endIndex = tem.indexOf("]", tem.indexOf("[U+"));
            builder.append(tem.substring(0, tem.indexOf("[U+"))); // [U+******]emojiStr[U+******]
            // For "x[U+41]y", "x" is copied, the body "41" parses to 65 and "A" is appended, then
            // the loop resumes at "y".
            String temp = tem.substring(tem.indexOf("[U+") + 3, endIndex);
            builder.append(new String(Character.toChars(Integer.parseInt(temp, 16))));
            tem = tem.substring(endIndex + 1);
        }

        return builder.toString();
    }
}
