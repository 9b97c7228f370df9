package com.sysalor.editor.bean

import androidx.annotation.ColorInt

/** One swatch of the colour picker; isAdded marks a preset colour, as against one the user picked. */
class ColorBean {
    @ColorInt
    var color = 0
    var isAdded = false
    var isSelected = false
}
