/*
 * Wraps one private SharedPreferences file named enjoy_statistics, opened by init. Until init
 * runs, every string read gives "" and every write is dropped.
 */
package com.obsavel.enjoystatisticssdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values (device uuid per server version, android id, referrer, last session
 * length). Until init, reads give their defaults and writes are dropped.
 */
public class PrefsUtil {
    private static final String NAME = "enjoy_statistics";
    private static final String KEY_UUID = "uuid";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The application context is used so that the static field does not keep a passed-in
        // activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs == null ? "" : prefs.getString(key, "");
    }

    private static void put(String key, String value) {
        if (prefs != null) {
            // apply updates memory at once and writes to disk later, so a read right after sees
            // the new value.
            prefs.edit().putString(key, value).apply();
        }
    }

    public static String getUuid() {
        return get(KEY_UUID);
    }

    public static String getUuid(String serverVersion) {
        // The key joins "uuid", "_" and the server version, so version 1 reads "uuid_1", an entry
        // separate from the plain "uuid" key that getUuid() reads.
        return get(KEY_UUID + "_" + serverVersion);
    }

    public static void saveUuid(String serverVersion, String uuid) {
        put(KEY_UUID + "_" + serverVersion, uuid);
    }

    public static String getAndroidId() {
        return get("android_id");
    }

    public static void saveAndroidId(String androidId) {
        put("android_id", androidId);
    }

    public static String getReferrer() {
        return get("referrer");
    }

    public static void saveDuration(long duration) {
        if (prefs != null) {
            prefs.edit().putLong("duration", duration).apply();
        }
    }
}
