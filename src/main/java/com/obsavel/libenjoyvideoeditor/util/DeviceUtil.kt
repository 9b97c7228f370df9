package com.obsavel.libenjoyvideoeditor.util

import java.util.Locale

/**
 * The device's settings that the video editor reads: its language.
 */
object DeviceUtil {
    /** The language of the device, e.g. "en", or "zh-CN" and "zh-TW" for Chinese. */
    @JvmStatic
    fun getLang(): String {
        val locale = Locale.getDefault()
        return if (locale.language == "zh") "zh-${locale.country}" else locale.language
    }
}
