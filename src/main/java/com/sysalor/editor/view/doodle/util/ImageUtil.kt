/*
 * Rotates a bitmap about its centre into a new filtered bitmap and can recycle the source. On
 * OutOfMemoryError it prints the trace and returns null, and the source stays unrecycled.
 */
package com.sysalor.editor.view.doodle.util

import android.graphics.Bitmap
import android.graphics.Matrix

class ImageUtil {
    companion object {
        @JvmStatic
        fun rotate(bitmap: Bitmap, degree: Int, isRecycle: Boolean): Bitmap? {
            val matrix = Matrix()
            // createBitmap sizes the result to the rotated bounds, so 90 degrees turns 200×100
            // into 100×200.
            matrix.setRotate(degree.toFloat(), bitmap.width / 2f, bitmap.height / 2f)
            var resultBitmap: Bitmap? = null
            try {
                resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                // createBitmap may hand back the source itself, which must not be recycled then
                if (isRecycle && resultBitmap !== bitmap) {
                    bitmap.recycle()
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
            return resultBitmap
        }
    }
}
