package com.sysalor.quickart.bean

/** One swatch of the quick-art colour list: its picture and whether it is the chosen one. */
data class TextColorBean(
    var resId: Int = 0,
    var isSelected: Boolean = false
)
