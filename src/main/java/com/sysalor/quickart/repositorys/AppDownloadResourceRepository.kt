package com.sysalor.quickart.repositorys

import android.os.Environment
import com.sysalor.common.BaseContext
import com.sysalor.common.util.EnvironmentUtil
import java.io.File

/**
 * Where the app's downloaded resources (the tutorial videos, the sky model) come from and are
 * kept: the resource server's file of each name, and <Downloads dir>/<type>/<name> on the device.
 */
class AppDownloadResourceRepository {

    /** The folder of one type of resource ("video", "model"), made if missing. */
    fun getResourceDownloadPath(type: String): File? =
        EnvironmentUtil.getInternalStorageDirectory(
            BaseContext.instance.context,
            Environment.DIRECTORY_DOWNLOADS + File.separator + type
        )

    /** The local file of a resource, e.g. model_sky of "model" is <Downloads dir>/model/model_sky.tflite. */
    fun getFilePath(name: String, type: String): String =
        File(getResourceDownloadPath(type), name + (FILE_SUFFIXES[type] ?: "")).absolutePath

    /** The resource server's address of a resource. */
    fun getDownloadPath(name: String): String = "${BaseContext.instance.baseUrl}files/$name"

    companion object {
        private val FILE_SUFFIXES = mapOf("video" to ".mp4", "model" to ".tflite")

        private val lazyInstance: AppDownloadResourceRepository by lazy { AppDownloadResourceRepository() }

        @JvmStatic
        fun getInstance() = lazyInstance
    }
}
