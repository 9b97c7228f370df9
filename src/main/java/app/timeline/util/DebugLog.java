package app.timeline.util;

import android.util.Log;

/**
 * The timeline's debug log: written only while enabled (TimeLineView turns it on for debuggable
 * builds).
 */
public class DebugLog {
    public static boolean enabled = false;

    public static void logInfo(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }
}
