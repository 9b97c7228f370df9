/*
 * An editing-adjustment entry: icon and string resource ids plus a selection flag.
 */
package com.sysalor.quickart.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class EditAdjustBean(
    @DrawableRes
    var iconResId: Int = 0,
    @StringRes
    var title: Int,
    var isSelected: Boolean = false
) {
    /**
     * Two-argument form; the entry always starts unselected.
     */
    constructor(@DrawableRes iconResId: Int = 0, @StringRes title: Int) : this(iconResId, title, false)
}
