/*
 * Turns slider progress into the channel 5 hue (100 becomes 0.5), stores it, applies it and
 * redraws.
 */
package com.sysalor.editor.fragment.adjust

/**
 * 色相调整，通道5
 */
internal fun AdjustFragment.applyHueAdjust5(progress: Int) {
    val hue = progress / 200f
    adjustParams?.hslParams?.hueAdjust5 = hue
    hslFilter.setHue(5, hue)
    glImageView?.requestRender()
}
