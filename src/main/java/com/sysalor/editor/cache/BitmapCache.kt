package com.sysalor.editor.cache

import android.graphics.Bitmap
import timber.log.Timber

/**
 * Process-wide holder: the bitmaps stay referenced until set to null.
 */
object BitmapCache {
    var inputBitmap: Bitmap? = null
        set(value) {
            field = value
        }
    var outputBitmap: Bitmap? = null
        set(value) {
            field = value
        }

    /** The atmosphere screen's portrait cut of the picture, kept for its next opening. */
    var atmosphereSegmentBitmap: Bitmap? = null

    /**
     * Defaults to PNG, and every read and write is logged.
     */
    var bitmapCompressFormat = Bitmap.CompressFormat.PNG
        get() {
            Timber.d("综合编辑 bitmap 格式:${field.name}")
            return field
        }
        set(value) {
            field = value
            Timber.d("综合编辑 bitmap 格式:${field.name}")
        }
}
