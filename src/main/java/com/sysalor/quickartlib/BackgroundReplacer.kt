package com.sysalor.quickartlib

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs

/**
 * The replace-background screen's processor: the background is what has the colour of the
 * picture's border (its mean); each pixel within [tolerance] of that colour (summed over the three
 * channels, the screen's size bar) is painted in the new colour, every other pixel keeps the
 * source's.
 */
class BackgroundReplacer {

    /** Writes [source] with its background in [color] into [target] (the same size). */
    fun replaceBackground(source: Bitmap, target: Bitmap, color: Int, tolerance: Int) {
        val w = source.width
        val h = source.height
        val pixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        var r = 0L
        var g = 0L
        var b = 0L
        var n = 0
        for (i in pixels.indices) {
            val x = i % w
            val y = i / w
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                r += Color.red(pixels[i]); g += Color.green(pixels[i]); b += Color.blue(pixels[i]); n++
            }
        }
        val br = (r / n).toInt()
        val bg = (g / n).toInt()
        val bb = (b / n).toInt()
        for (i in pixels.indices) {
            val p = pixels[i]
            if (abs(Color.red(p) - br) + abs(Color.green(p) - bg) + abs(Color.blue(p) - bb) <= tolerance) {
                pixels[i] = color
            }
        }
        target.setPixels(pixels, 0, w, 0, 0, w, h)
    }
}
