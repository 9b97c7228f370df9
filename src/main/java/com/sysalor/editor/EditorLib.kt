package com.sysalor.editor

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.sysalor.editor.work.TemplateTextAssetsCopyWork

import java.io.File

import kotlin.jvm.JvmStatic

object EditorLib {
    lateinit var appContext: Context

    @JvmStatic
    fun init(context: Context) {
        // Must run before any other member. appContext is lateinit and throws until this is set.
        appContext = context
        // The bundled template texts are copied to the folder that the template text list reads
        // (each start copies again what is missing there, so a copy left unfinished is replaced).
        WorkManager.getInstance(context).enqueueUniqueWork(
            "templateTextAssetsCopy",
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.from(TemplateTextAssetsCopyWork::class.java)
        )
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
