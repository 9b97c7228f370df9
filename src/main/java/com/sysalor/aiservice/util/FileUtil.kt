package com.sysalor.aiservice.util

import java.io.File

/** The file helpers of the AI requests. */
object FileUtil {

    /** The extension with its dot (".jpg"), or null when the name has none. */
    @JvmStatic
    fun getFileExtension(path: String): String? {
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot <= 0 || dot == name.length - 1) null else name.substring(dot)
    }

    /** Deletes what the folder holds and keeps the folder. */
    @JvmStatic
    fun clearFolder(path: String) {
        File(path).listFiles()?.forEach { it.deleteRecursively() }
    }
}
