package com.obsavel.enjoystatisticssdk.util;

import android.util.Log;

/** The SDK's log; debug lines only while debug is on (EnjoyStaInternal.init sets it). */
public class LogUtil {
    private static final String TAG = "EnjoySta";
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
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
