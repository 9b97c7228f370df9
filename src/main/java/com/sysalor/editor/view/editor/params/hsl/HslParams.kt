/*
 * Stores 24 float shifts, one hue, one saturation and one lightness shift for each of eight
 * ranges, all starting at 0. values flattens them into a single array in a fixed order, and both
 * equals and hashCode compare that array, so two instances match only when all 24 shifts match.
 * set copies all 24 from another instance, and null resets them to 0.
 */
package com.sysalor.editor.view.editor.params.hsl

/** Hue, saturation and lightness shifts of the eight colour ranges of the HSL editor; 0 is no change. */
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

    /**
     * The order (hue 1 to 8, then saturation, then lightness) only has to be the same on both
     * sides. contentEquals compares floats by their bits, so 0f and -0f differ while NaN matches
     * NaN.
     */
    private fun values() = floatArrayOf(
        hueAdjust1, hueAdjust2, hueAdjust3, hueAdjust4, hueAdjust5, hueAdjust6, hueAdjust7, hueAdjust8,
        satAdjust1, satAdjust2, satAdjust3, satAdjust4, satAdjust5, satAdjust6, satAdjust7, satAdjust8,
        lumAdjust1, lumAdjust2, lumAdjust3, lumAdjust4, lumAdjust5, lumAdjust6, lumAdjust7, lumAdjust8
    )

    /** Equal when every shift is: the HSL editor's done tells an edit from none this way. */
    override fun equals(other: Any?) = other is HslParams && values().contentEquals(other.values())

    /**
     * It is built from the same array as equals, so equal instances give equal hashes.
     */
    override fun hashCode() = values().contentHashCode()

    fun set(other: HslParams?) {
        val o = other ?: HslParams()
        hueAdjust1 = o.hueAdjust1; hueAdjust2 = o.hueAdjust2; hueAdjust3 = o.hueAdjust3; hueAdjust4 = o.hueAdjust4
        hueAdjust5 = o.hueAdjust5; hueAdjust6 = o.hueAdjust6; hueAdjust7 = o.hueAdjust7; hueAdjust8 = o.hueAdjust8
        satAdjust1 = o.satAdjust1; satAdjust2 = o.satAdjust2; satAdjust3 = o.satAdjust3; satAdjust4 = o.satAdjust4
        satAdjust5 = o.satAdjust5; satAdjust6 = o.satAdjust6; satAdjust7 = o.satAdjust7; satAdjust8 = o.satAdjust8
        lumAdjust1 = o.lumAdjust1; lumAdjust2 = o.lumAdjust2; lumAdjust3 = o.lumAdjust3; lumAdjust4 = o.lumAdjust4
        lumAdjust5 = o.lumAdjust5; lumAdjust6 = o.lumAdjust6; lumAdjust7 = o.lumAdjust7; lumAdjust8 = o.lumAdjust8
    }
}
