package com.sysalor.editor.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One tool of a screen's tool bar: its title and icon, and whether it is selected. */
class BlurFunBean {
    @StringRes
    var name = 0
    @DrawableRes
    var icon = 0
    var isSelect = false
}
