package com.sysalor.quickartlib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/** The emoji cutout: [emojiTask] makes [emojiBitmap], [adjustEmojiTask] makes [adjustedBitmap]. */
open class EmojiApi {
    var emojiBitmap: Bitmap? = null
    var adjustedBitmap: Bitmap? = null

    /** The bitmap kept only where the mask is opaque (its alpha is the mask's). */
    fun workBitmap(bitmap: Bitmap?, mask: Bitmap?): Bitmap? {
        if (bitmap == null || mask == null) return bitmap
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        val paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }
        canvas.drawBitmap(mask, 0f, 0f, paint)
        return result
    }
}
