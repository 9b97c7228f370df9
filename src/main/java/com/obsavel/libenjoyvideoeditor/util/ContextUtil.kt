package com.obsavel.libenjoyvideoeditor.util

import android.content.Context

/**
 * The application context of the video editor, set when the editor starts.
 */
@get:JvmName("appContextProperty")
lateinit var appContext: Context

fun getAppContext(): Context = appContext
