/*
 * Encrypts and decrypts byte arrays with Triple DES (DESede) in ECB mode with ISO 10126 padding,
 * and offers Base64 string helpers around those calls. The static helpers share one lazily created
 * instance from getIntance. Keys come from generateKey, which hex-encodes or hashes a seed and
 * then cuts or pads the hex to the 24 characters DESede uses as key bytes.
 */
package com.sysalor.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
    public static final String CHIP_ALGORITHM = "DESede/ECB/ISO10126Padding";

    public static final String ALGORITHM = "DESede";

    private static char[] hexChar = {'0', '1', '2', '3', '4', '5',

            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static Encryption instance;

    /**
     * The instance is built on the first call, and the lock is taken only while it is still null.
     * The second check stops two threads that both saw null from each creating one.
     */
    public static Encryption getIntance() {
        if (instance == null) {
            synchronized (Encryption.class) {
                if (instance == null) {
                    instance = new Encryption();
                }
            }
        }
        return instance;

    }

    /**
     * desKey is used directly as the key. A length the provider rejects makes init throw, and that
     * failure, like any other, is printed and returned as null. Because ISO 10126 padding is
     * random, the same input can end in a different last block on each call.
     */
    public byte[] encryptMode(byte[] desKey, byte[] src) {
        try {
            // 生成密钥
            SecretKey deskey = new SecretKeySpec(desKey, ALGORITHM);
            // 加密
            Cipher cipher = Cipher.getInstance(CHIP_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, deskey);// 初始化
            return cipher.doFinal(src);
        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        return null;

    }

    public byte[] decryptMode(byte[] desKey, byte[] src) {

        try {

            // 生成密钥
            SecretKey deskey = new SecretKeySpec(desKey, ALGORITHM);

            // 解密
            Cipher cipher = Cipher.getInstance(CHIP_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            return cipher.doFinal(src);

        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        return null;

    }

    public static String decodeToString(String sourceStr, String desKey) {
        String restr = "";
        try {
            // The first argument's UTF-8 bytes are the key, and the second argument is
            // Base64-decoded and decrypted. A failed decryption leaves the empty string.
            byte[] decode = getIntance().decryptMode(sourceStr.getBytes("UTF-8"), Base64.decode(desKey.getBytes("UTF-8"), Base64.DEFAULT));
            if (decode != null) {
                restr = new String(decode, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return restr;
    }

    public static String encodeToString(String sourceStr, String desKey) throws UnsupportedEncodingException{
        // Same order as decodeToString: sourceStr supplies the key bytes and desKey the data. The
        // DEFAULT flag inserts line breaks into the Base64 output.
        byte[] arr = getIntance().encryptMode(sourceStr.getBytes("utf-8"),
                desKey.getBytes("utf-8"));
        if (arr != null) {
            return new String(Base64.encode(arr, Base64.DEFAULT), "utf-8");
        } else {
            return "";
        }

    }

    /**
     * Longer input keeps its first and last 12 characters. Shorter input gets prifix appended once
     * per missing character, so "616263" with "e" gains 18 "e". With an empty prifix, short input
     * comes back unchanged.
     */
    private String fetchOrFillFor24Chars(String input, String prifix) {
        int len = input.length();
        if (24 == len) {
            return input;
        } else if (len > 24) {
            // too long so cut front 12 chars and tail 12 chars
            return input.substring(0, 12) + input.substring(len - 12);
        } else {
            int i = 0;
            while (i < 24 - len) {
                input = input + prifix;
                i++;
            }
            return input;
        }
    }

    /**
     * Digest names that generateKey's default branch looks up by algorithmType.
     */
    private static Map<Integer, String> algorithms = new HashMap<Integer, String>();

    static {
        algorithms.put(1, "ASCII");
        algorithms.put(2, "MD5");
        algorithms.put(3, "SHA1");
        algorithms.put(4, "SHA-256");
        algorithms.put(5, "SHA-384");
        algorithms.put(6, "SHA-512");
    }

    private String getHash(String source, String algorithm) {
        byte[] defaultBytes = source.getBytes();
        MessageDigest algorithmm = null;
        try {
            algorithmm = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        algorithmm.update(defaultBytes);
        byte blogPwd[] = algorithmm.digest();

        return toHexString(blogPwd);
    }

    private String toHexString(byte[] bytes) {

        StringBuilder hexStr = new StringBuilder(2 * bytes.length);

        for (int i = 0; i < bytes.length; i++) {

            // Masking before the unsigned shift prevents sign extension, so byte 0xA7 gives
            // nibbles 10 ('a') and 7.
            hexStr.append(hexChar[(bytes[i] & 0xf0) >>> 4]);

            hexStr.append(hexChar[bytes[i] & 0x0f]);

        }

        return hexStr.toString();

    }

    /**
     *
     * @return 24-char key for encryption
     */
    public String generateKey(String source, int algorithmType) {
        // Type 1 hex-encodes the seed and pads it with "e". The listed digests give 32 or more hex
        // characters, so their result is cut to the first and last 12.
        switch (algorithmType) {
            case 1:
                return fetchOrFillFor24Chars(toHexString(source.getBytes()),
                        "e");
            default:
                return fetchOrFillFor24Chars(getHash(source, algorithms.get(algorithmType)), "");
        }
    }

    public static String genKey(String source, int algorithmType) {
        return getIntance().generateKey(source, algorithmType);
    }

    public static String genKey() {
        // The seed is fixed, so every call returns the same key.
        return getIntance().generateKey("KEY_SEED_PLACEHOLDER", 1);
    }
}
