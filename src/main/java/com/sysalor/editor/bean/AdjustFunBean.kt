package com.sysalor.editor.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One tool of the adjust screen; itemType is its running id in display order. */
data class AdjustFunBean(
    @StringRes var name: Int,
    @DrawableRes var icon: Int,
    var isVipFun: Boolean,
    var itemType: Int,
    var isSelect: Boolean = false
) {
    constructor(@StringRes name: Int, @DrawableRes icon: Int, itemType: Int) : this(name, icon, false, itemType)
}
