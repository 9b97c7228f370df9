/*
 * Picks a representative colour of a bitmap asynchronously with the AndroidX Palette library and
 * hands it to a callback. The target accepts any lightness and saturation over at most 16
 * quantised colours. It ranks swatches by population, gives saturation weight 0.38 and ignores
 * lightness. When no swatch matches, or the swatch's rgb is 0, the centre pixel is used instead.
 */
package com.sysalor.editor.view.editor.color

import android.graphics.Bitmap
import android.graphics.Color

import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target

/**
 * @desc : 颜色提取
 */
class ColorExtractor {
    fun extract(bitmap: Bitmap, callBack: (color: Int) -> Unit) {
        val alphaStart = 0.38f
        val target = Target.Builder()
            .setMinimumLightness(0F)
            .setMaximumLightness(1F)
            .setMinimumSaturation(0F)
            .setMaximumSaturation(1F)
            .setLightnessWeight(0F)
            .setPopulationWeight(1F)
            .setSaturationWeight(alphaStart)
            .setExclusive(true)
            .build()
        Palette.Builder(bitmap)
            .maximumColorCount(16)
            .addTarget(target)
            .generate(object : Palette.PaletteAsyncListener {
                override fun onGenerated(palette: Palette?) {
                    // An rgb of 0, which is fully transparent black, is handled the same way as a
                    // missing swatch.
                    val hslColor = palette?.run {
                        getSwatchForTarget(target)?.rgb ?: 0
                    }
                    val color = when {
                        hslColor == 0 || hslColor == null -> {
                            bitmap.getPixel(bitmap.width / 2, bitmap.height / 2).run {
                                Color.argb(Color.alpha(this), Color.red(this), Color.green(this), Color.blue(this))
                            }
                        }
                        else -> hslColor
                    }
                    // Runs once generation finishes, not within the extract call itself.
                    callBack(color)
                }
            })
    }
}
