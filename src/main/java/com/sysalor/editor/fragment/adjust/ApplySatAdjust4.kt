/*
 * Turns slider progress into the channel 4 saturation (100 becomes 0.5), stores it, applies it and
 * redraws.
 */
package com.sysalor.editor.fragment.adjust

/**
 * 饱和度调整，通道4
 */
internal fun AdjustFragment.applySatAdjust4(progress: Int) {
    val sat = progress / 200f
    adjustParams?.hslParams?.satAdjust4 = sat
    hslFilter.setSat(4, sat)
    glImageView?.requestRender()
}
