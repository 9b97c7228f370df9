package com.sysalor.editor.fragment.add

import android.graphics.Bitmap

import com.sysalor.common.util.BitmapUtil

fun AddFragment.scaleMaskBitmap(): Bitmap? {
    // Fits maskBitmap inside the source picture, keeping its aspect ratio; the result may be null.
    val source = sourceBitmap ?: return null
    return maskBitmap?.let { BitmapUtil.scaleBitmap(it, source.width, source.height) }
}
