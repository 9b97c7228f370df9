package com.obsavel.libenjoyvideoeditor.scopestorage

import java.io.File

/**
 * Folders of the editor's files.
 */
object EnjoyFileUtil {
    /** Makes the folder and its parents; true when it exists afterwards. */
    @JvmStatic
    fun mkdirs(folder: File): Boolean = folder.isDirectory || folder.mkdirs()
}
