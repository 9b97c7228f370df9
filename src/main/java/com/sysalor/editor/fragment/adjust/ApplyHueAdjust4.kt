/*
 * Turns slider progress into the channel 4 hue (100 becomes 0.5), stores it, applies it and
 * redraws.
 */
package com.sysalor.editor.fragment.adjust

/**
 * 色相调整，通道4
 */
internal fun AdjustFragment.applyHueAdjust4(progress: Int) {
    val hue = progress / 200f
    adjustParams?.hslParams?.hueAdjust4 = hue
    hslFilter.setHue(4, hue)
    glImageView?.requestRender()
}
