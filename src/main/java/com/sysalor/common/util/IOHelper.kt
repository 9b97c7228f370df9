/*
 * Builds a file path string in steps. First a storage root is picked, either the external files
 * directory of a given type or the internal filesDir. An optional folder and child name can then
 * be set, and create() joins them into path. The setters must run before create(), because path
 * stays null until create() runs. It also stays null when the chosen root was null. exists, mkDirs
 * and file wrap that path in a File, so they need create() to have produced a non-null path first.
 */
package com.sysalor.common.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.sysalor.common.constans.Constants
import java.io.File

class IOHelper {
    companion object {
        /**
         * 获取图片保存路径
         * @param fileName 文件名
         */
        fun getPicturePath(context: Context, childFileName: String = "", fileName: String): String? {
            val ioHelper = IOHelper()
            // With childFileName "a" and fileName "b.jpg", the path is <Pictures dir>/a/b.jpg.
            // With an empty childFileName, it is just <Pictures dir>/b.jpg.
            ioHelper.getExternalFilesDir(context, Environment.DIRECTORY_PICTURES)
                .setChildFileName(if (childFileName.isEmpty()) fileName else childFileName + File.separator + fileName)
                .create()
            return ioHelper.path
        }
    }

    private var storageDirectory: String? = null
    private var folderName: String? = null
    private var childFileName: String? = null

    var path: String? = null
        private set

    /**
     * Uses the application specific directory on the primary external/shared storage device
     * ([android.content.Context.getExternalFilesDir]) as the storage directory.
     *
     * @param type The type of files directory to return, e.g. [Environment.DIRECTORY_PICTURES].
     */
    fun getExternalFilesDir(context: Context, type: String): IOHelper {
        // Null when the external storage directory is unavailable. create() then leaves path null.
        storageDirectory = context.getExternalFilesDir(type)?.absolutePath
        return this
    }

    fun getInternalStorageDirectory(context: Context): IOHelper {
        storageDirectory = context.filesDir.absolutePath
        return this
    }

    fun setChildFileName(child: String): IOHelper {
        this.childFileName = child
        return this
    }

    fun setFolder(@Constants.AppFolder folder: String): IOHelper {
        // Stored with a leading separator so create() can append it as is.
        this.folderName = File.separator + folder
        return this
    }

    fun create() {
        path = storageDirectory
        // With no root, no folder or child name is added and path stays null.
        if (path == null) return

        if (!TextUtils.isEmpty(folderName)) {
            // For example, root /data/files with folder "x" and child "y.png" gives
            // /data/files/x/y.png.
            path += folderName
        }
        if (!TextUtils.isEmpty(childFileName)) {
            path += File.separator + childFileName
        }
    }

    fun exists(): Boolean {
        return File(path).exists()
    }

    fun mkDirs(): Boolean {
        return File(path).mkdirs()
    }

    fun file(): File {
        return File(path)
    }

    override fun toString(): String {
        return path.toString()
    }
}
