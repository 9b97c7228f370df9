/*
 * Turns slider progress into the channel 5 saturation (100 becomes 0.5), stores it, applies it and
 * redraws.
 */
package com.sysalor.editor.fragment.adjust

/**
 * 饱和度调整，通道5
 */
internal fun AdjustFragment.applySatAdjust5(progress: Int) {
    val sat = progress / 200f
    adjustParams?.hslParams?.satAdjust5 = sat
    hslFilter.setSat(5, sat)
    glImageView?.requestRender()
}
