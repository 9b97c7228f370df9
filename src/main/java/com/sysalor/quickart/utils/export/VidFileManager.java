/*
 * Builds the app's storage paths as strings from one base directory, and names output files from
 * the current time. initBaseDirData must run first. It picks the base directory (app-specific
 * external files from Android 10, the shared external storage root before that) and stores its
 * path in static state, which the root-based getters read through getDirectoryPath and
 * getSystemRootPath. The visible root, its tmp and workspace folders, the hidden root, and the
 * theme and sticker folders are passed to FileUtil.mkdirs on every call. The other hidden-root
 * getters only build the string. The finished-video path starts from a fixed base instead of the
 * stored one.
 */
package com.sysalor.quickart.utils.export;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.documentfile.Blp.THPXmLTYDKfESK;

import com.sysalor.quickart.R;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;
import com.obsavel.libenjoyvideoeditor.util.TimeUtil;

import java.io.File;

public class VidFileManager {
    public static final String APP_ROOT_PATH = "QuickArt";
    public static final String APP_ROOT_PATH_HIDE = ".QuickArt";
    /**
     * Relative path under the DCIM name that ends with a separator; its middle segment is read
     * from another class once, when this class initializes.
     */
    public static final String VIDEO_OUTPUT_PATH = Environment.DIRECTORY_DCIM + File.separator + THPXmLTYDKfESK.yqSiMDyJWS + File.separator;
    public static final String SHARE_BASE_PATH = "/storage/emulated/0";
    private static final String APP_TMP_PATH = ".tmp";
    private static final String APP_WORKSPACE_PATH = "workspace";
    /**
     * Set only by initBaseDirData. Until that call succeeds, directoryPath keeps its initial
     * value, and every root-based path starts from that value rather than a storage root.
     */
    private static File directoryFile;
    private static String directoryPath = "";

    public static void initBaseDirData(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // getExternalFilesDir(null) returns null when shared storage is unavailable.
                // getAbsolutePath below then throws, the catch prints the error, and directoryPath
                // keeps its previous value.
                directoryFile = context.getExternalFilesDir(null);
            }else{
                directoryFile = Environment.getExternalStorageDirectory();
            }
            directoryPath =directoryFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String getDirectoryPath() {
        return directoryPath;
    }
    /**
     * get base storage path
     */
    public static String getSystemRootPath() {
        return getDirectoryPath();

    }

    public static String getVideoEditorRootPath() {
        // E.g. with directoryPath "/data/x" and "/" as separator this yields "/data/x/QuickArt",
        // with no trailing separator, unlike the subfolder getters.
        String path = getSystemRootPath() + File.separator + APP_ROOT_PATH;
        FileUtil.mkdirs(path);
        return path;
    }

    /**
     * get root path hide
     */
    public static String getVideoEditorRootPathHide() {
        String path = getSystemRootPath() + File.separator + APP_ROOT_PATH_HIDE;
        FileUtil.mkdirs(path);
        return path;
    }

    /**
     * get finish video path
     */
    public static String getFinishedVideoPath() {
        // Does not use directoryPath, so it works before initBaseDirData; the result is
        // SHARE_BASE_PATH, a separator, then VIDEO_OUTPUT_PATH with its own trailing separator.
        String path = SHARE_BASE_PATH + File.separator + VIDEO_OUTPUT_PATH;
        FileUtil.mkdirs(path);
        return path;
    }

    /**
     * get APP cached path
     */
    public static String getAppTmpPath() {
        // getVideoEditorRootPath runs first and creates the visible root, then the .tmp folder
        // under it is created; the trailing separator lets a file name be appended directly.
        String path = getVideoEditorRootPath() + File.separator + APP_TMP_PATH + File.separator;
        FileUtil.mkdirs(path);
        return path;
    }

    /**
     * get video output name
     */
    public static String getVideoFileName(Context context) {
        // The date text from TimeUtil.getDate fills %s, so date text D gives
        // "Video_D_by_QuickArt.mp4"; two calls that get the same date text return the same name.
        return String.format("Video_%s_by_" + APP_ROOT_PATH, TimeUtil.getDate(TimeUtil.getCurTimeMillis(), false)) + ".mp4";
    }

    /**
     * get Gif file name
     */
    public static String getGifFileName(Context context) {
        // Same pattern as the mp4 name, but ends with the appName string resource instead of
        // APP_ROOT_PATH and uses a .gif extension.
        return String.format("Video_%s_by_" + context.getResources().getString(R.string.appName), TimeUtil.getDate(TimeUtil.getCurTimeMillis(), false)) + ".gif";
    }

    /**
     * get Mp3 file name
     */
    public static String getAudioMp3FileName(Context context) {
        return String.format("Video_%s_by_" + context.getResources().getString(R.string.appName), TimeUtil.getDate(TimeUtil.getCurTimeMillis(), false)) + ".mp3";
    }

    /**
     * get work space path
     */
    public static String getAppWorkSpacePath() {
        String path = getVideoEditorRootPath() + File.separator + APP_WORKSPACE_PATH + File.separator;
        FileUtil.mkdirs(path);
        return path;
    }

    public static String getThemeNewDir() {
        String path = getVideoEditorRootPathHide() + File.separator + "theme_new" + File.separator;
        FileUtil.mkdirs(path);
        return path;
    }

    public static String getFxSoundDir() {
        // Only the hidden root is created here; the fx-sound folder itself is not, so callers must
        // create it before writing. The same holds for each getter below up to getMosaicDir.
        return getVideoEditorRootPathHide() + File.separator + "fx-sound" + File.separator;
    }

    public static String getSubtitleStyleDir() {
        return getVideoEditorRootPathHide() + File.separator + "subtitle-style" + File.separator;
    }

    public static String get3DTransDir() {
        return getVideoEditorRootPathHide() + File.separator + "transition" + File.separator;
    }

    public static String getFilterDir() {
        return getVideoEditorRootPathHide() + File.separator + "filter_new" + File.separator;
    }

    public static String getGifStickerDir() {
        return getVideoEditorRootPathHide() + File.separator + "gif_sticker" + File.separator;
    }

    public static String getMusicDir() {
        return getVideoEditorRootPathHide() + File.separator + "music" + File.separator;
    }

    public static String getAudioDir() {
        return getVideoEditorRootPathHide() + File.separator + "audio" + File.separator;
    }

    public static String getDrawStyleDir() {
        return getVideoEditorRootPathHide() + File.separator + "draws" + File.separator;
    }

    public static String getMarkStyleDir() {
        return getVideoEditorRootPathHide() + File.separator + "mark" + File.separator;
    }

    public static String getMosaicDir() {
        return getVideoEditorRootPathHide() + File.separator + "mosaic" + File.separator;
    }
    public static String getStickerMaterialPath() {
        // Two levels deep under the hidden root and ending in a separator; like getThemeNewDir,
        // the full path is passed to FileUtil.mkdirs.
        String path = getVideoEditorRootPathHide() + File.separator + "material" + File.separator +"UserSticker"+File.separator;
        FileUtil.mkdirs(path);
        return path;
    }
}
