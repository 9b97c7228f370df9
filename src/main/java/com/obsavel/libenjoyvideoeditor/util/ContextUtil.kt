package com.obsavel.libenjoyvideoeditor.util

import android.content.Context
import com.obsavel.libgeneral.EnToolDevice

/**
 * The application context of the video editor, set when the editor starts.
 */
@get:JvmName("appContextProperty")
lateinit var appContext: Context

fun getAppContext(): Context = appContext

/** True when the device's language is Arabic (written right to left). */
fun isLangAr(): Boolean = EnToolDevice.getLanguage().startsWith("ar")
