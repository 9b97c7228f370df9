/*
 * A named paper size with whole-millimetre dimensions, separate decimal width and height values,
 * and a unit type.
 */
package com.sysalor.quickart.bean

data class IdPhotoPaperSizeBean(
    var title: String = "",
    var mmWide: Int = 0,
    var mmHeight: Int = 0,
    var widthSize: Double = 0.0,
    var heightSize: Double = 0.0,
    var type: String = INCH,
    var unit: String = ""
) {
    /**
     * Values for type; INCH is the default.
     */
    companion object {
        const val INCH = "inch"
        const val CM = "cm"
        const val MILLIMETER = "millimeter"
        const val PIXEL = "pixel"
    }
}
