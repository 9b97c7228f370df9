package com.obsavel.libenjoyvideoeditor.util

import android.content.Context

/**
 * The application context of the video editor, set when the editor starts.
 */
lateinit var appContext: Context
