package com.sysalor.editor.bean.sticker

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One tool of the sticker panel; itemType is its running id in display order. */
data class StickerFunBean(
    @StringRes var name: Int,
    @DrawableRes var icon: Int,
    var itemType: Int,
    var isSelect: Boolean
)
