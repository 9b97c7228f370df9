package com.sysalor.editor.view.editor.util

import android.graphics.RectF

object CropUtil {
    /** The rect's four corners as x,y pairs: top-left, top-right, bottom-right, bottom-left. */
    @JvmStatic
    fun getCornersFromRect(r: RectF) = floatArrayOf(r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom)

    /** The rect's centre as an x,y pair. */
    @JvmStatic
    fun getCenterFromRect(r: RectF) = floatArrayOf(r.centerX(), r.centerY())
}
