package com.obsavel.libenjoyvideoeditor.scopestorage

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes pictures from a file path.
 */
object EnjoyBitmapFactory {
    @JvmStatic
    fun decodeFile(path: String, opts: BitmapFactory.Options?): Bitmap? = BitmapFactory.decodeFile(path, opts)
}
