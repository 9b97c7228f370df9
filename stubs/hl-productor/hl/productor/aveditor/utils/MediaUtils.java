/*
 * Stand-in for the native video engine's (hl.productor) path helpers.
 */
package hl.productor.aveditor.utils;

public class MediaUtils {

    public static boolean isContentPath(String path) {
        return path != null && path.startsWith("content://");
    }

    /** The extension with its dot (".mp4"), or "" when the last path segment has none. */
    public static String getExtensionWithdot(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }
}
