package com.obsavel.libenjoyvideoeditor.util;

import java.io.File;

/**
 * File and folder helpers of the video editor and of the app's export paths.
 */
public class FileUtil {

    /** Makes the folder and its parents; true when the folder exists afterwards. */
    public static boolean mkdirs(String path) {
        if (path == null) {
            return false;
        }
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }
}
