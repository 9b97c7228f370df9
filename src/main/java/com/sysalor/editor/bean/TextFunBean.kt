package com.sysalor.editor.bean

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One tool of the text panel; funType is its id. The bold, italic and vertical tools keep their
 * on/off state here, and the colour tool its colour.
 */
class TextFunBean {
    @StringRes
    var name = 0
    @DrawableRes
    var icon = 0
    var funType = 0
    var isSelect = false
    var isBold = false
    var isItalic = false
    var isStyle = false
    @ColorInt
    var color = 0
}
