package com.sysalor.quickart.repositorys

import android.os.Environment
import com.sysalor.common.util.EnvironmentUtil
import com.sysalor.net.NetConfig
import com.sysalor.quickart.App
import java.io.File

/**
 * The app's downloadable resources (the sky model, the tutorial videos): where each is fetched
 * from on the app's server, and where it is kept, one folder a kind ("model", "video") in the
 * app's downloads folder.
 */
class AppDownloadResourceRepository {

    /** The folder of one kind of resource, made if it is missing. */
    fun getResourceDownloadPath(type: String): File? =
        EnvironmentUtil.getInternalStorageDirectory(App.getApp(), Environment.DIRECTORY_DOWNLOADS)
            ?.let { File(it, type) }
            ?.apply { mkdirs() }

    /** Where the resource [name] of kind [type] is kept once downloaded. */
    fun getFilePath(name: String, type: String): String =
        File(getResourceDownloadPath(type), name).absolutePath

    /** The address of the resource [name] among the server's files. */
    fun getDownloadPath(name: String): String = NetConfig.baseUrl + "files/" + name

    companion object {
        private val INSTANCE: AppDownloadResourceRepository by lazy { AppDownloadResourceRepository() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
