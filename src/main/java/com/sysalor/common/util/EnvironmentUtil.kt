package com.sysalor.common.util

import android.content.Context
import android.os.Environment
import java.io.File

object EnvironmentUtil {

    /**
     * Appends the segments in order. A null base starts from the first segment as a relative path.
     * Example: buildPath(filesDir, "API/cache") gives filesDir/API/cache. Returns null only when
     * base is null and no segments are given.
     */
    fun buildPath(base: File?, vararg segments: String): File? {
        var path = base
        for (segment in segments) {
            path = if (path != null) File(path, segment) else File(segment)
        }
        return path
    }

    /**
     * Absolute path to the application specific directory on the
     * primary external/shared storage device where the application can place persistent files it owns.
     * These files are internal to the applications, and not typically visible to the user as media.
     *
     * @param type The type of files directory to return, e.g. [Environment.DIRECTORY_PICTURES].
     *
     * @return Returns the File path for the directory. Note that this directory may not yet exist,
     * so you must make sure it exists before using it such as with
     * [File.mkdirs].
     */
    fun getExternalStoragePrivateDirectory(
        context: Context, type: String
    ): File? {
        return context.getExternalFilesDir(type)
    }

    /**
     * Top-level shared/external storage directory for files of the given [type].
     */
    fun getExternalStoragePublicDirectory(
        context: Context,
        type: String
    ): File? {
        return Environment.getExternalStoragePublicDirectory(type)
    }

    fun getInternalStorageDirectory(
        context: Context,
        segments: String?
    ): File? {
        // A null segments throws NullPointerException. The directory is created if it is missing.
        val fileDir = buildPath(context.filesDir, segments!!)
        fileDir?.mkdirs()
        return fileDir
    }
}
