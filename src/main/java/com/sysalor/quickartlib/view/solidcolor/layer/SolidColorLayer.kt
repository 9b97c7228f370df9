package com.sysalor.quickartlib.view.solidcolor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

/**
 * The simple-colour screen's grey layer: the picture's grey tones, tinted by [color] (white leaves
 * them plain grey). It lies over the picture wherever the user has not painted the colour back.
 */
class SolidColorLayer(private val source: Bitmap) {
    var color: Int = Color.WHITE

    /** Draws the layer into [target], a bitmap of the source's size. */
    fun drawTo(target: Bitmap) {
        val matrix = ColorMatrix().apply { setSaturation(0f) }
        matrix.postConcat(ColorMatrix().apply {
            setScale(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f)
        })
        target.eraseColor(Color.TRANSPARENT)
        Canvas(target).drawBitmap(source, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
    }
}
