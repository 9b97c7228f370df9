/*
 * Turns slider progress into the channel 1 hue (100 becomes 0.5), stores it, applies it and
 * redraws.
 */
package com.sysalor.editor.fragment.adjust

/**
 * 色相调整，通道1
 */
internal fun AdjustFragment.applyHueAdjust1(progress: Int) {
    val hue = progress / 200f
    adjustParams?.hslParams?.hueAdjust1 = hue
    hslFilter.setHue(1, hue)
    glImageView?.requestRender()
}
