package com.obsavel.libenjoyvideoeditor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper;

import hl.productor.fxlib.FxConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The device's total memory in megabytes. */
    public static long getTotalMemoryMB(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    /** The file's size in bytes, 0 when there is no such file. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** True when a file or folder is at the path. */
    public static boolean isExistFile(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    /** The file name's extension without its dot, "" when it has none. */
    public static String getExtensionName(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean saveBitmapToSdCardPNG(Bitmap bitmap, String path, int quality, int rotate) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, quality, rotate);
    }

    public static boolean saveBitmapToSdCardJPG(Bitmap bitmap, String path, int quality, int rotate) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, quality, rotate);
    }

    /** Writes the picture turned by rotate degrees; true when it was written. */
    private static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality, int rotate) {
        if (bitmap == null || path == null) {
            return false;
        }
        Bitmap out = bitmap;
        if (rotate % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        try (OutputStream stream = new FileOutputStream(path)) {
            return out.compress(format, quality, stream);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != bitmap) {
                out.recycle();
            }
        }
    }

    public static Bitmap getBitmapByRid(Context context, int rid) {
        return BitmapFactory.decodeResource(context.getResources(), rid);
    }

    public static Bitmap getBitmapFromSDFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    /** Copies a raw resource to the path; true when it was copied. */
    public static boolean copyRawFileToSdcard(Context context, int rid, String path) {
        try (InputStream in = context.getResources().openRawResource(rid);
             OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes the file at the path, when there is one. */
    public static boolean deleteGeneralFile(String path) {
        return path != null && !path.isEmpty() && new File(path).delete();
    }

    /** Deletes the file, or the folder with all that it holds. */
    public static void deleteAll(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child.getPath());
            }
        }
        file.delete();
    }

    /**
     * True when the video is too large to edit: its picture is past the engine's input limit, or,
     * when 4K isn't supported, its short side is at least FxConfig.MIN_4K_VIDEO_WH.
     */
    public static boolean isTooLargeForVideoSize(Context context, String path, boolean isSupport4K) {
        MediaInfoHelper info = new MediaInfoHelper(path);
        int width = info.getWidth();
        int height = info.getHeight();
        if ((long) width * height > (long) FxConfig.MAX_INPUT_VIDEO_WIDTH * FxConfig.MAX_INPUT_VIDEO_HEIGHT) {
            return true;
        }
        return !isSupport4K && Math.min(width, height) >= FxConfig.MIN_4K_VIDEO_WH;
    }

    /** The folder that holds the file ("" when the path has none). */
    public static String getFilePathByPath(String path) {
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    /** The file's name with its extension. */
    public static String getFileNameByPath(String path) {
        return new File(path).getName();
    }

    /** The name without its extension. */
    public static String getFileNameNoEx(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
