package com.obsavel.enjoystatisticssdk.util;

import android.util.Log;

/**
 * The statistics SDK's log; debug lines only while debugging is on.
 */
public class LogUtil {
    private static final String TAG = "EnjoySta";
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
