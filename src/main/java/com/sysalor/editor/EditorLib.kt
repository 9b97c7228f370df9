package com.sysalor.editor

import android.content.Context
import androidx.core.content.ContextCompat

import java.io.File

import kotlin.jvm.JvmStatic

object EditorLib {
    lateinit var appContext: Context

    @JvmStatic
    fun init(context: Context) {
        // Must run before any other member. appContext is lateinit and throws until this is set.
        appContext = context
    }

    @JvmStatic
    fun getContext() = appContext

    @JvmStatic
    fun getFilesDir() = run {
        val files = ContextCompat.getExternalFilesDirs(appContext, null)
        // Entry 0 is the primary external dir and can be null when storage is unavailable.
        // Internal storage is then used.
        if (files.isNotEmpty() && files[0] != null) {
            files[0]!!
        } else {
            appContext.filesDir
        }
    }

    @JvmStatic
    fun getCacheDir() = run {
        val files = ContextCompat.getExternalCacheDirs(appContext)
        if (files.isNotEmpty() && files[0] != null) {
            files[0]!!
        } else {
            appContext.cacheDir
        }
    }
}
