/*
 * Copies files and directory trees bundled in the app's assets into its internal files directory,
 * and reads a single asset into a String. Directory copying recurses through copyAssetsDirToPhone,
 * which asks the AssetManager for the children of each path. A path with children becomes a
 * directory and is descended into; a path with none is treated as a file and streamed to disk.
 * Files already present with non-zero length are left untouched, so repeated calls only fill in
 * what is missing or empty.
 */
package com.sysalor.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {
    public static void copyAssetsDir2Phone(Context context, String pathName) {
        // The destination mirrors the asset path under getFilesDir, so "fonts" is copied to the
        // files directory's "fonts" folder.
        String tartFile = context.getFilesDir().getAbsolutePath() + File.separator + pathName;
        copyAssetsDirToPhone(context , pathName, tartFile);
    }

    public static void copyAssetsDirToPhone(Context context, String assetsFile, String destPathName) {
        try {
            String fileNames[] = context.getAssets().list(assetsFile);
            // AssetManager.list returns an empty array for a file, which is what sends a leaf down
            // the copy branch below.
            if (fileNames.length > 0) {
                File file = new File(destPathName);
                // mkdirs also creates any missing parents, so nested directories work at any
                // depth.
                file.mkdirs();
                for (String fileName : fileNames) {
                    copyAssetsDirToPhone(context,assetsFile + File.separator + fileName,
                            destPathName + File.separator + fileName);
                    assetsFile=(assetsFile + File.separator + fileName).substring(0,(assetsFile + File.separator + fileName).lastIndexOf(File.separator));
                }
            } else {
                File outFile = new File(destPathName);
                if (outFile.exists() && outFile.length() != 0) {
                } else {
                    try {
                        InputStream is = context.getAssets().open(assetsFile);
                        FileOutputStream fos = new FileOutputStream(outFile);
                        byte[] buffer = new byte[1024];
                        int byteCount;
                        while ((byteCount = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, byteCount);
                        }
                        fos.flush();//刷新缓冲区
                        is.close();
                        fos.close();
                    } catch (IOException e) {
                        // Remove a partial copy so the next call copies the file again.
                        outFile.delete();
                        // Rethrown to the outer catch, which only prints it, so callers never see
                        // a copy failure.
                        throw e;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝单个文件到手机文件夹下
     */
    public static void copyAssetsFile2Phone(Activity context, String pathName) {
        try {
            String file = context.getFilesDir().getAbsolutePath() + File.separator + pathName;
            File outFile = new File(file);
            // Same skip rule as the directory copy. No parent directories are created here, so a
            // nested pathName needs them to exist already or the FileOutputStream constructor
            // throws.
            if (outFile.exists() && outFile.length() != 0) {
            } else {
                InputStream is = context.getAssets().open(pathName);
                try {
                    FileOutputStream fos = new FileOutputStream(outFile);
                    byte[] buffer = new byte[1024];
                    int byteCount;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();//刷新缓冲区
                    fos.close();
                } finally {
                    // The asset stream is closed even when writing fails.
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * assets文本文件转化成String数据
     */
    public static String getAssetsFile(Context context, String Path) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(Path));
            // 1024 << 2 is a 4096-byte buffer.
            byte[] temp = new byte[1024 << 2];
            int size = 0;
            while ((size = in.read(temp)) > 0) {
                outputStream.write(temp, 0, size);
            }
        } catch (IOException e) {
            // On a read failure the bytes gathered so far, possibly none, are still returned.
            Log.e("IOException :%s", e.getMessage());
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Decodes the bytes with the platform default charset.
        return outputStream.toString();
    }


}
