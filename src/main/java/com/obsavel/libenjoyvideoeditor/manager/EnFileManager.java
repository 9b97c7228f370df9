/*
 * Builds the storage paths the editor uses under one base directory, which it keeps as static
 * state set by initEditorDir. Until that call runs, the path getters build paths from empty
 * strings. Most getters join the base, the visible or dot-prefixed hidden root, and a fixed
 * subfolder, then create the folder with FileUtil.mkdirs before returning it. File-name helpers
 * append fixed names to those folders, and getImageCachePath derives a hashed cache file name. A
 * few helpers load bitmaps or copy a bundled raw resource into the hidden workspace.
 */
package com.obsavel.libenjoyvideoeditor.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import androidx.documentfile.Blp.THPXmLTYDKfESK;

import com.twitter.sdk.android.tweetui.internal.emy.FIErsLnI;
import com.obsavel.libenjoyvideoeditor.R;
import com.obsavel.libenjoyvideoeditor.util.ContextUtilKt;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;
import com.obsavel.libenjoyvideoeditor.util.TimeUtil;
import com.obsavel.libgeneral.encrypt.EnToolMd5;

import hl.productor.fxlib.FxConfig;

import java.io.File;

/**
 * 存放文件管理类
 */
public class EnFileManager {
    /**
     * Relative folder names joined under the roots. The tmp and imagecache names start with a dot,
     * like the hidden root.
     */
    private final static String APP_TMP_PATH = ".tmp";

    private final static String APP_WORKSPACE_PATH = "workspace";

    private final static String APP_IMAGECACHE_PATH = ".imagecache";

    public final static String COVER_CLIP_DIR = "cover_clip";

    /**
     * Base directory set by initEditorDir; it stays "" until then.
     */
    private static String directoryPath = "";
    /**
     * Snapshot of external storage state taken in initEditorDir; later mounts or unmounts do not
     * update it.
     */
    private static boolean isDirectoryMounted = false;
    private static File directoryFile;
    /**
     * 主目录
     */
    public static String VIDEO_EDITOR_ROOT_PATH = "";
    /**
     * 隐藏根目录,加上.号为隐藏文件夹
     */
    public static String VIDEO_EDITOR_HIDDEN_PATH = "." + VIDEO_EDITOR_ROOT_PATH;

    /**
     * 草稿箱 json目录
     */
    private static final String DRAFT_BOX_JSON_DIR = "DraftBoxPrj";

    /**
     * Relative path ending in a separator, so a file name can be appended directly.
     */
    public final static String U3D_TEXT_PIC_PATH = "textPic" + File.separator;

    /**
     * 引擎输出视频文件名
     */
    public static final String VIDEO_OUTPUT_M4V_NAME = "encode.m4v";
    public static final String BLANK_AAC_NAME = "blank.aac";
    public static final String VIDEO_CAPTURE_OUTPUT_NAME = "videoCapture.jpg";

    /**
     * Set only through setVideoOutPutPath and "" until then.
     */
    private static String videoOutPutPath = "";

    /**
     * 设置资源目录与视频资源目录，以及判断存储是否挂载
     *
     * @param filePath          媒体文件目录
     * @param videoEditor_root_path 视频编辑器主目录
     */
    public static void initEditorDir(String filePath, String videoEditor_root_path) {
        // The root must be set before the hidden path is recomputed, because the field initializer
        // ran while the root was "" and left the hidden path as just ".".
        EnFileManager.directoryPath = filePath;
        EnFileManager.VIDEO_EDITOR_ROOT_PATH = videoEditor_root_path;
        EnFileManager.VIDEO_EDITOR_HIDDEN_PATH = "." + VIDEO_EDITOR_ROOT_PATH;
        EnFileManager.isDirectoryMounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a new File from the current base path on each call.
     */
    public static File getDirectoryFile() {
        return new File(directoryPath);
    }

    /**
     * 获取文件目录
     *
     * @return String
     */
    public static String getDirectoryPath() {
        return directoryPath;
    }

    /**
     * 存储是否挂载
     *
     * @return boolean
     */
    public static boolean isDirectoryMounted() {
        return isDirectoryMounted;
    }

    /**
     * sdcard里视频编辑器主目录
     *
     * @return String
     */
    public static String getVideoEditorRootPath() {
        // Example: base "/sdcard" and root "Editor" give "/sdcard/Editor/", which is created if
        // missing.
        String videoEditorRootPath = getDirectoryPath() + File.separator
                + VIDEO_EDITOR_ROOT_PATH + File.separator;
        FileUtil.mkdirs(videoEditorRootPath);
        return videoEditorRootPath;
    }

    /**
     * sdcard隐藏目录
     *
     * @return String
     */
    public static String getVideoEditorRootPathHide() {
        // Example: base "/sdcard" and root "Editor" give "/sdcard/.Editor/". Unlike the visible
        // root, this method does not create the folder; callers such as getProtectWaterMarkDir
        // create their own subfolder.
        String videoEditorRootPathHide = getDirectoryPath() + File.separator + VIDEO_EDITOR_HIDDEN_PATH
                + File.separator;
        return videoEditorRootPathHide;
    }

    public static String getVideoOutPutPath() {
        return videoOutPutPath;
    }

    public static void setVideoOutPutPath(String videoOutPutPath) {
        EnFileManager.videoOutPutPath = videoOutPutPath;
    }

    /**
     * 获取草稿箱工程 json目录
     *
     * @return String
     */
    public static String getDraftDirPathJsonPrj() {
        // Example: "/sdcard/.Editor/workspace/DraftBoxPrj/", created with any missing parents.
        String startDraftDirPathJsonPrj = getDirectoryPath() + File.separator
                + VIDEO_EDITOR_HIDDEN_PATH + File.separator + APP_WORKSPACE_PATH
                + File.separator + DRAFT_BOX_JSON_DIR + File.separator;
        FileUtil.mkdirs(startDraftDirPathJsonPrj);
        return startDraftDirPathJsonPrj;
    }

    /**
     * 保存的水印路径
     */
    public static String getProtectWaterMarkDir() {
        String protectWaterMarkDir = getVideoEditorRootPathHide() + "protectWaterMark"
                + File.separator;
        FileUtil.mkdirs(protectWaterMarkDir);
        return protectWaterMarkDir;
    }

    /**
     * 引擎输出路径
     *
     * @return String
     */
    public static String getDumpPath() {
        // Visible root plus "dump/", created on each call.
        String dumpPath = getVideoEditorRootPath() + "dump" + File.separator;
        FileUtil.mkdirs(dumpPath);
        return dumpPath;
    }

    /**
     * app 临时路径
     *
     * @return String
     */
    public static String getAppTmpPath() {
        String videoEditorRootPath = getVideoEditorRootPath();
        if (videoEditorRootPath != null) {
            String pathApp = videoEditorRootPath + APP_TMP_PATH + File.separator;
            FileUtil.mkdirs(pathApp);
            return pathApp;
        }
        return null;
    }

    public static String getVideoM4VName() {
        // Relies on getAppTmpPath ending with a separator, giving for example
        // "/sdcard/Editor/.tmp/encode.m4v".
        return getAppTmpPath() + VIDEO_OUTPUT_M4V_NAME;
    }

    /**
     * apk 工作路径
     *
     * @return String
     */
    public static String getAppWorkSpacePath() {
        String videoEditorRootPath = getVideoEditorRootPath();
        if (videoEditorRootPath != null) {
            String workSpacePath = videoEditorRootPath + APP_WORKSPACE_PATH + File.separator;
            FileUtil.mkdirs(workSpacePath);
            return workSpacePath;
        }
        return null;
    }

    /**
     * apk 隐藏工作目录
     *
     * @return String
     */
    public static String getAppWorkSpaceHidePath() {
        // Hidden root plus "workspace/". Because mkdirs runs here, it also creates the hidden root
        // when that is missing.
        String workSpacePath = getVideoEditorRootPathHide() + APP_WORKSPACE_PATH + File.separator;
        FileUtil.mkdirs(workSpacePath);
        return workSpacePath;
    }

    /**
     * app 图片缓存路径
     *
     * @return String
     */
    public static String getImageCachePath(String tag) {
        String imageCachePath;
        String currentGLSize = "";

        // Builds the same hidden-root prefix as getVideoEditorRootPathHide, then appends
        // ".imagecache/".
        imageCachePath = getDirectoryPath() + File.separator + VIDEO_EDITOR_HIDDEN_PATH + File.separator
                + APP_IMAGECACHE_PATH + File.separator;

        FileUtil.mkdirs(imageCachePath);

        TimeUtil.setLastTimeMillis();

        // The cache-size limit from FxConfig goes into the file name, so images cached under a
        // different size limit get different names and are not reused.
        int maxGLSize = FxConfig.getDefaultCachePictrueMaxWH(true);
        currentGLSize = "." + maxGLSize + ".";

        // Name is the EnToolMd5 hash of tag, then the size part, then FileUtil's extension of tag.
        // Example: a limit of 1080 puts ".1080." between the hash and the extension.
        String fileHashName =
                EnToolMd5.INSTANCE.hashEncode16(tag) + currentGLSize + FileUtil.getExtensionName(tag);
        imageCachePath += fileHashName;
        return imageCachePath;
    }

    public static String getBlankAacPath() {
        return getVideoEditorRootPath() + BLANK_AAC_NAME;
    }

    /**
     * 输出路径
     *
     * @return String
     */
    public static String getDumpPath(String lastPath) {

        // The subfolder name comes from a constant in an imported class. A non-null lastPath adds
        // one more level, and null leaves the path at that folder.
        String dumpPath = getVideoEditorRootPath() + FIErsLnI.ssZogQXlyvbG + File.separator;
        if (lastPath != null) {
            dumpPath += lastPath + File.separator;
        }
        FileUtil.mkdirs(dumpPath);
        return dumpPath;
    }

    /**
     * 输出文件名
     *
     * @param tag 文件名后缀
     * @return String
     */
    public static String getFileNameByCurrentLuanguge(Context context, String tag, String name) {
        // With no context, returns a constant from an imported class without building a name.
        if (context == null) {
            return THPXmLTYDKfESK.JRPlY;
        }
        String fileName = "";
        // A non-empty name wins and tag is ignored: "clip" becomes "clip.mp4".
        if (!TextUtils.isEmpty(name)) {
            fileName = name + ".mp4";
        } else {
            // Otherwise formats the current date from TimeUtil into "Video_%s_by_" plus the app
            // name resource, then appends tag as the suffix.
            fileName = String.format(
                    "Video_%s_by_" + context.getResources().getString(R.string.app_name),
                    TimeUtil.getDate(TimeUtil.getCurTimeMillis(), false));
            fileName = fileName + tag;
        }
        return fileName;
    }

    /**
     * 水印图片路径
     *
     * @return String
     */
    public static String getProtectWaterMarkPath() {
        String str = "protectWatermark.png";
        // Fixed file name inside the protectWaterMark folder, which getProtectWaterMarkDir creates
        // first.
        return getProtectWaterMarkDir() + str;
    }

    /**
     * 根据rid获取bitmap
     *
     * @param rid
     * @return
     */
    public static Bitmap getBitmapByRid(int rid) {
        // Decodes the resource through the application context held in ContextUtilKt, not a
        // caller-supplied context.
        return FileUtil.getBitmapByRid(ContextUtilKt.appContext, rid);
    }

    public static Bitmap getBitmapByPath(String filePath) {
        return FileUtil.getBitmapFromSDFile(filePath, null);
    }

    /**
     * Passes options through to FileUtil; the one-argument overload passes null instead.
     */
    public static Bitmap getBitmapByPath(String filePath, BitmapFactory.Options options) {
        return FileUtil.getBitmapFromSDFile(filePath, options);
    }

    /**
     * 视频截取输出图片路径
     *
     * @return String
     */
    public static String getCaptureVideoSaveFilePath() {
        return getVideoEditorRootPath() + VIDEO_CAPTURE_OUTPUT_NAME;
    }

    /**
     * 裁剪视频缓存导出文件夹
     *
     * @return String
     */
    public static String getCoverClipPathDir() {
        // Returned without a trailing separator, so callers must add one before a file name.
        String coverClipDir = getVideoEditorRootPath() + COVER_CLIP_DIR;
        FileUtil.mkdirs(coverClipDir);
        return coverClipDir;
    }

    /**
     * 在隐藏根目录定义ffmpeg错误日志文件夹
     *
     * @return String
     */
    public static String getLibavffmpegErrorLogPathDir() {
        // Hidden root plus "glog", also without a trailing separator.
        String libavffmpegErrorLogPathDir = getVideoEditorRootPathHide() + "glog";
        FileUtil.mkdirs(libavffmpegErrorLogPathDir);
        return libavffmpegErrorLogPathDir;
    }


    /**
     * 复制空白模版
     */
    public static void initThemeImage() {
        String defaultTheme = getAppWorkSpaceHidePath() + "1.png";
        // Copies the transparent raw resource only when "1.png" is missing, so repeated calls
        // leave an existing file untouched.
        if (!FileUtil.isFile(defaultTheme)) {
            FileUtil.copyRawFileToSdcard(ContextUtilKt.appContext, R.raw.editor_transparent,
                    defaultTheme);
        }
    }

    public static String getCoverSubtitleStyleDir() {
        return "";
    }

    public static String getSubtitleStyleDir() {
        return "";
    }

}
