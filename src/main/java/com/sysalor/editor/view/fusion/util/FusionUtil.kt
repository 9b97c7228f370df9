package com.sysalor.editor.view.fusion.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

object FusionUtil {

    /**
     * Draws src over dst with the given mode (plain drawing for null) on a bitmap of dst's size,
     * src stretched to fit: the preview of one blend mode.
     */
    @JvmStatic
    fun createBlendBitmap(src: Bitmap, dst: Bitmap, mode: PorterDuff.Mode?): Bitmap {
        val result = Bitmap.createBitmap(dst.width, dst.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(dst, 0f, 0f, null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.xfermode = mode?.let { PorterDuffXfermode(it) }
        canvas.drawBitmap(src, null, Rect(0, 0, dst.width, dst.height), paint)
        return result
    }

    /** Scales rect about its centre. */
    @JvmStatic
    fun scaleRect(rect: RectF, scale: Float) {
        val cx = rect.centerX()
        val cy = rect.centerY()
        val halfW = rect.width() * scale / 2
        val halfH = rect.height() * scale / 2
        rect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH)
    }
}
