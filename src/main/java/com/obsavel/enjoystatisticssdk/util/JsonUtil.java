/*
 * Wraps one shared Gson instance; fromJson returns null instead of throwing when the text doesn't
 * parse, so callers must check for null.
 */
package com.obsavel.enjoystatisticssdk.util;

import com.google.gson.Gson;

/** JSON through Gson; a text that doesn't parse gives null. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The result is typed Object, so the caller casts it to the class it asked for.
     */
    public static Object fromJson(String json, Class<?> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.e("json parse error: " + e.getMessage());
            return null;
        }
    }
}
