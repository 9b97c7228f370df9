package com.obsavel.enjoystatisticssdk.encrypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Derives the body key from the SDK's public key: its MD5, as 32 lower-case hex digits. */
public class CryptoUtil {

    public static String encrypt(String publicKey, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(publicKey.getBytes(Charset.forName(charset)));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
