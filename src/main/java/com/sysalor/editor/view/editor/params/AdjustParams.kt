package com.sysalor.editor.view.editor.params

import com.sysalor.editor.view.editor.params.curve.CurveParams
import com.sysalor.editor.view.editor.params.hsl.HslParams

/**
 * The adjust screen's settings of one layer. Each field starts at the value that leaves the picture
 * unchanged (the value its slider gives at its rest position).
 */
class AdjustParams {
    var auto = 0f
    var fade = 0f
    var exposure = 0f
    var brightness = 0f
    var contrast = 1f
    var highlight = 1f
    var shadow = 0f
    var warmth = 5000f
    var tint = 0f
    var hue = 0f
    var vibrance = 0f
    var saturation = 1f
    var vignette = 0.75f
    var sharpen = 0f
    var grain = 0f
    var structure = 1f
    var depth = 0f
    var curveParams = CurveParams()
    var hslParams = HslParams()

    fun set(other: AdjustParams?) {
        val o = other ?: AdjustParams()
        auto = o.auto
        fade = o.fade
        exposure = o.exposure
        brightness = o.brightness
        contrast = o.contrast
        highlight = o.highlight
        shadow = o.shadow
        warmth = o.warmth
        tint = o.tint
        hue = o.hue
        vibrance = o.vibrance
        saturation = o.saturation
        vignette = o.vignette
        sharpen = o.sharpen
        grain = o.grain
        structure = o.structure
        depth = o.depth
        curveParams = CurveParams().also { it.set(o.curveParams) }
        hslParams = HslParams().also { it.set(o.hslParams) }
    }
}
