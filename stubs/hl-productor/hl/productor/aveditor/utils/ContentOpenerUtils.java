/*
 * Stand-in for the native video engine's (hl.productor) opener of content:// sources. The engine
 * that reads the descriptors isn't here, so nothing is opened: it answers null, and closing
 * closes what it is given.
 */
package hl.productor.aveditor.utils;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class ContentOpenerUtils {

    public static AssetFileDescriptor openContentUri(String uri, String mode) {
        return null;
    }

    public static void closeFileDescriptor(String uri, String mode, AssetFileDescriptor descriptor) {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
        }
    }
}
