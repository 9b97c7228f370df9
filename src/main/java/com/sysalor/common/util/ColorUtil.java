/*
 * Builds Android colour values: parsing and formatting hex strings, scaling alpha, averaging
 * colours, randomising a colour, and producing ColorStateLists for a checkable control's
 * background and thumb. The two builders use the state attribute constants, where a negated id
 * means the state must be absent. A ColorStateList matches the first row that fits, so row order
 * decides which colour wins.
 */
package com.sysalor.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Random;

public class ColorUtil {

    private static final int PRESSED_ATTR = android.R.attr.state_pressed;
    private static final int CHECKED_ATTR = android.R.attr.state_checked;
    private static final int ENABLE_ATTR = android.R.attr.state_enabled;

    /**
     * 获取ColorDrawable
     */
    public static ColorDrawable getColorDrawable(Context context, @ColorRes int colorId) {
        return new ColorDrawable(ContextCompat.getColor(context, colorId));
    }

    /**
     * 生成一个随机颜色
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Color randomColor() {
        Random rgb = new Random();
        // Each channel is one of 256 evenly spaced levels in 0..1. This Color.valueOf overload
        // leaves alpha at 1 and needs API 26.
        return Color.valueOf(rgb.nextInt(256) / 255f, rgb.nextInt(256) / 255f, rgb.nextInt(256) / 255f);
    }

    /**
     * 将Android Colort转换成#RRGGBB形式的颜色字符串，忽略透明度
     */
    public static String getHexString(int color) {
        // OR-ing in 0xFF000000 makes toHexString always give eight digits. For example, 0x80123456
        // becomes "#FF123456", and dropping the first three characters leaves "#123456".
        String str = "#" + Integer.toHexString((color | 0xFF000000) & 0xFF000000 | color & 0xFF0000 | color & 0x00FF00 | color & 0x0000FF).toUpperCase();
        return "#" + str.substring(3);
    }

    /**
     * 调整透明度
     *
     * @param factor 默认是从0.0f~1.0f
     */
    @ColorInt
    public static int adjustAlpha(@ColorInt int color, float factor) {
        // Only the alpha channel is scaled; for example, alpha 200 with factor 0.5 becomes 100.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 求颜色平均值
     */
    public static int avgColorValue(List<Integer> argbList) {
        if (ListUtil.isEmpty(argbList)) {
            return 0;
        }
        int alpha = 0;
        int red = 0;
        int green = 0;
        int blue = 0;
        int count = 0;
        for (Integer integer : argbList) {
            // Entries equal to 0 are skipped and not counted, so {0xFF102030, 0xFF304050, 0}
            // averages to 0xFF203040.
            if (integer != 0) {
                alpha += Color.alpha(integer);
                red += Color.red(integer);
                green += Color.green(integer);
                blue += Color.blue(integer);
                count++;
            }
        }
        // Every entry was 0, so there is nothing to average.
        if (count == 0) {
            return 0;
        }
        return Color.argb(alpha / count, red / count, green / count, blue / count);
    }

    /**
     * 以hexColor为基本颜色生成按钮状态selector
     */
    public static ColorStateList generateBackColorWithTintColor(int hexColor) {
        // The first two rows apply when the control is disabled. The pressed rows sit before the
        // plain checked and unchecked rows, so they win while a touch is down.
        int enableAttr = -ENABLE_ATTR;
        int[][] states = new int[][]{
                new int[]{enableAttr, CHECKED_ATTR},//off 关闭状态
                new int[]{enableAttr},//disable 失效状态
                new int[]{CHECKED_ATTR, PRESSED_ATTR},//pressed 选中状态并点击
                new int[]{-CHECKED_ATTR, PRESSED_ATTR},//unchecked_pressed 非选中状态并点击
                new int[]{CHECKED_ATTR},//checked 选中状态
                new int[]{-CHECKED_ATTR}//unchecked 非选中状态
        };

        // For an opaque tint, subtracting from the top byte lowers alpha: 0xFF2196F3 - 0xE1000000
        // = 0x1E2196F3, and subtracting 0xD0000000 gives alpha 0x2F. The constants 0x10000000 and
        // 0x20000000 are black at alphas 0x10 and 0x20.
        int[] colors = new int[]{
                hexColor - 0xe1000000,
                0x10000000,
                hexColor - 0xd0000000,
                0x20000000,
                hexColor - 0xd0000000,
                0x20000000
        };
        return new ColorStateList(states, colors);
    }

    /**
     * 以hexColor为基本颜色生成滑块颜色selector
     */
    public static ColorStateList generateThumbColorWithTintColor(int hexColor) {
        int[][] states = new int[][]{
                new int[]{-ENABLE_ATTR, CHECKED_ATTR},
                new int[]{-ENABLE_ATTR},
                new int[]{PRESSED_ATTR, -CHECKED_ATTR},
                new int[]{PRESSED_ATTR, CHECKED_ATTR},
                new int[]{CHECKED_ATTR},
                new int[]{-CHECKED_ATTR}
        };

        int uncheckedPressedColor = 0xffbababa;
        int uncheckedColor = 0xffeeeeee;

        // For an opaque tint, the disabled-checked row gets alpha 0x55 and both pressed rows get
        // 0x66, while the checked row is forced fully opaque by the OR.
        int[] colors = new int[]{
                hexColor - 0xaa000000,
                uncheckedPressedColor,
                hexColor - 0x99000000,
                hexColor - 0x99000000,
                hexColor | 0xff000000,
                uncheckedColor
        };
        return new ColorStateList(states, colors);
    }

    /**
     * 将颜色字符串转化成int型
     */
    public static int parseColor(String color, int defColor) {
        // Any exception from Color.parseColor, such as an unknown name or format, yields defColor.
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defColor;
        }
    }

    /**
     * 将color 转成float[] 类型
     */
    public static float[] parseColorToFloat(int color) {
        // The order is red, green, blue, alpha, each divided by 255 into the range 0..1.
        return new float[]{(Color.red(color) / 255f), (Color.green(color) / 255f), (Color.blue(color) / 255f), (Color.alpha(color) / 255f)};
    }
}
