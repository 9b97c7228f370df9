package com.sysalor.editor.view.editor.params.hsl

/**
 * The HSL adjustments of one picture: hue, saturation and luminance for each of the eight colour
 * bands, numbered 1..8 in the order of the adjust screen's colour row; 0 leaves a band as it is.
 */
class HslParams {
    var hueAdjust1 = 0f
    var hueAdjust2 = 0f
    var hueAdjust3 = 0f
    var hueAdjust4 = 0f
    var hueAdjust5 = 0f
    var hueAdjust6 = 0f
    var hueAdjust7 = 0f
    var hueAdjust8 = 0f
    var satAdjust1 = 0f
    var satAdjust2 = 0f
    var satAdjust3 = 0f
    var satAdjust4 = 0f
    var satAdjust5 = 0f
    var satAdjust6 = 0f
    var satAdjust7 = 0f
    var satAdjust8 = 0f
    var lumAdjust1 = 0f
    var lumAdjust2 = 0f
    var lumAdjust3 = 0f
    var lumAdjust4 = 0f
    var lumAdjust5 = 0f
    var lumAdjust6 = 0f
    var lumAdjust7 = 0f
    var lumAdjust8 = 0f

    /** Copies the values of another set; null leaves these as they are. */
    fun set(other: HslParams?) {
        other ?: return
        hueAdjust1 = other.hueAdjust1
        hueAdjust2 = other.hueAdjust2
        hueAdjust3 = other.hueAdjust3
        hueAdjust4 = other.hueAdjust4
        hueAdjust5 = other.hueAdjust5
        hueAdjust6 = other.hueAdjust6
        hueAdjust7 = other.hueAdjust7
        hueAdjust8 = other.hueAdjust8
        satAdjust1 = other.satAdjust1
        satAdjust2 = other.satAdjust2
        satAdjust3 = other.satAdjust3
        satAdjust4 = other.satAdjust4
        satAdjust5 = other.satAdjust5
        satAdjust6 = other.satAdjust6
        satAdjust7 = other.satAdjust7
        satAdjust8 = other.satAdjust8
        lumAdjust1 = other.lumAdjust1
        lumAdjust2 = other.lumAdjust2
        lumAdjust3 = other.lumAdjust3
        lumAdjust4 = other.lumAdjust4
        lumAdjust5 = other.lumAdjust5
        lumAdjust6 = other.lumAdjust6
        lumAdjust7 = other.lumAdjust7
        lumAdjust8 = other.lumAdjust8
    }
}
