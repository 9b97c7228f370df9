package com.obsavel.libenjoyvideoeditor.util

import android.graphics.BitmapFactory
import android.media.ExifInterface
import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper

object GraphicUtil {
    /** [width, height, rotation in degrees] of a picture file; [0, 0, 0] when it can't be read. */
    @JvmStatic
    fun getImageInfo(path: String?): IntArray {
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)
        var rotation = 0
        try {
            rotation = when (ExifInterface(path!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
        }
        return intArrayOf(Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0), rotation)
    }

    /** The video's size read again from its metadata into the given helper. */
    @JvmStatic
    fun getVideoMediaInfo(path: String?, mediaInfo: MediaInfoHelper): MediaInfoHelper {
        val info = MediaInfoHelper(path)
        mediaInfo.setSize(info.getWidth(), info.getHeight())
        return mediaInfo
    }
}
