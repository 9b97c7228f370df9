package com.sysalor.ad.util

import android.content.Context

object FileUtil {
    /** The whole text of a file under assets/. */
    @JvmStatic
    fun getAssetsFile(context: Context, path: String): String =
        context.assets.open(path).bufferedReader().use { it.readText() }
}
