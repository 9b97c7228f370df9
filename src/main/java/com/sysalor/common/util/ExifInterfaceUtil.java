/*
 * Reads an image's EXIF orientation tag, from a file path or a content Uri, and maps it to a
 * clockwise rotation of 0, 90, 180 or 270 degrees so callers can rotate the picture upright.
 */
package com.sysalor.common.util;

import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterfaceUtil {

    /**
     * ExifInterface reads the file at path itself. The mapping matches the Uri overload.
     */
    public static int getDegree(String path) {
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;//右旋转90
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;//右旋转180
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;//右旋转270
                    break;
                // Normal, undefined, a missing tag and the mirrored orientations all give 0.
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            // A read failure is printed and reported as 0, the same as an unrotated image.
            e.printStackTrace();
        }
        return degree;
    }

    public static int getDegree(Context mContext, Uri uri) {
        int degree = 0;
        // try-with-resources closes the resolver's stream after the tag is read, even when reading
        // throws.
        try (InputStream inputStream = mContext.getContentResolver().openInputStream(uri)) {
            // 从指定Uri读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(inputStream);
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;//右旋转90
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;//右旋转180
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;//右旋转270
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
