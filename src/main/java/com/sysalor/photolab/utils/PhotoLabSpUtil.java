/*
 * Stores strings in the app's private "photo_lab" preferences file, looked up on each call. getSP
 * returns defaultValue for a missing key, and setSP saves in the background with apply.
 */
package com.sysalor.photolab.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysalor.photolab.Iphotolab;

/** The photo lab's preferences (the effect list last loaded, the favourites). */
public class PhotoLabSpUtil {
    private static SharedPreferences preferences() {
        return Iphotolab.getContext().getSharedPreferences("photo_lab", Context.MODE_PRIVATE);
    }

    public static String getSP(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void setSP(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
