package com.sysalor.editor.bean

import androidx.annotation.ColorInt

/** One colour channel of the HSL editor; channelIndex counts from 1. */
class ColorChannelBean {
    @ColorInt
    var channelColor = 0
    var isSelect = false
    var channelIndex = 0
}
