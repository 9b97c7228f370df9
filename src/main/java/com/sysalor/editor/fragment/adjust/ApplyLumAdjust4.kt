/*
 * Turns slider progress into the channel 4 lightness (100 becomes 0.5), stores it, applies it and
 * redraws.
 */
package com.sysalor.editor.fragment.adjust

/**
 * 明度调整，通道4
 */
internal fun AdjustFragment.applyLumAdjust4(progress: Int) {
    val lum = progress / 200f
    adjustParams?.hslParams?.lumAdjust4 = lum
    hslFilter.setLum(4, lum)
    glImageView?.requestRender()
}
