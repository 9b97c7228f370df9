/*
 * Hashes a byte array with SHA-256 and returns the digest as URL-safe Base64 text with no padding
 * or line breaks, or a shared string field when SHA-256 is unavailable.
 */
package com.google.android.play.core.review.internal;

import android.util.Base64;

import com.google.android.material.appbar.EvO.pXOTZLOVaoUD;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class zzv {

    public static String zza(byte[] data) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException impossible) {
            return pXOTZLOVaoUD.PJKuR;
        }
        digest.update(data);
        // The digest is 32 bytes, or 256 bits, and 256 / 6 is 42.67, so the unpadded text has 43
        // characters drawn from A-Z, a-z, 0-9, '-' and '_'.
        return Base64.encodeToString(
                digest.digest(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
