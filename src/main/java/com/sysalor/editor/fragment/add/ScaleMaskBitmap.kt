package com.sysalor.editor.fragment.add

import android.graphics.Bitmap

import com.sysalor.common.util.BitmapUtil

fun AddFragment.scaleMaskBitmap(): Bitmap? {
    // Applies BitmapUtil's size limit to maskBitmap; the result may be null.
    return BitmapUtil.scaleToLimit(maskBitmap)
}
