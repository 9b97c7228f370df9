package com.sysalor.editor.bean

import android.graphics.Color
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One entry of the photo-mask menu: its icon and name, the colour it shows, and its selection. */
data class PhotoMaskFunBean(
    @DrawableRes var icon: Int,
    @StringRes var name: Int,
    var color: Int = Color.WHITE,
    var isSelect: Boolean = false
)
