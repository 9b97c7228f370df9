/*
 * Holds the settings of a background-replacement adjustment: which adjustment is active, as one of
 * the ADJUST_ constants, and one float value for each adjustment, with fuse starting at 30 and the
 * rest at 0.
 */
package com.sysalor.editor.bean

import java.io.Serializable

data class ReplaceBgAdjustDataBean(
    var currentAdjustStatus: Int = ADJUST_FUSE,

    var fuseValue: Float = 30F,

    var edgeValue: Float = 0F,
    var shadowValue: Float = 0F,
    var brightnessValue: Float = 0F,
    var blurValue: Float = 0F,
) : Serializable {
    companion object {
        const val ADJUST_FUSE = 1
        const val ADJUST_EDGE = 2
        const val ADJUST_SHADOW = 3
        const val ADJUST_BRIGHTNESS = 4
        const val ADJUST_BLUR = 5
    }

    /**
     * Copies each field into a new instance, so later edits to the copy leave this one unchanged.
     */
    fun clone(): ReplaceBgAdjustDataBean {
        return ReplaceBgAdjustDataBean(
            currentAdjustStatus = currentAdjustStatus,
            fuseValue = fuseValue,
            edgeValue = edgeValue,
            shadowValue = shadowValue,
            brightnessValue = brightnessValue,
            blurValue = blurValue
        )
    }
}
