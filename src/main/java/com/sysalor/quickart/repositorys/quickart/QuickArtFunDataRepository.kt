package com.sysalor.quickart.repositorys.quickart

import com.sysalor.quickart.App
import com.sysalor.quickart.api.QuickArtApi
import com.sysalor.quickart.bean.db.QuickArtFunDbBean
import java.io.File

/**
 * Where the quick-art functions' downloaded files (list images, videos, sample images) are kept:
 * one file per url, named by the url's last segment, in the app's "quickart" folder.
 */
class QuickArtFunDataRepository private constructor() {
    companion object {
        private val singleton by lazy { QuickArtFunDataRepository() }

        @JvmStatic
        fun getInstance(): QuickArtFunDataRepository = singleton
    }

    private val folder: File get() = File(App.getApp().filesDir, "quickart")

    /** The place of url's file, whether it is downloaded or not. */
    fun getDownloadFile(url: String): File = File(folder, url.substringAfterLast('/'))

    /** url's downloaded file, or null while it isn't there. */
    fun getRealFile(url: String): File? = getDownloadFile(url).takeIf { it.exists() }

    /** The functions of the last list fetched from the server (QuickArtWorker). */
    var funList: List<QuickArtFunDbBean> = emptyList()
        private set

    fun saveData(list: List<QuickArtFunDbBean>) {
        funList = list
    }

    /** Downloads each function's list image, sample image and video that isn't there yet. */
    suspend fun downloadData(list: List<QuickArtFunDbBean>) {
        for (bean in list) {
            for (url in listOf(bean.listImageUrl, bean.simpleImageUrl, bean.videoUrl)) {
                if (url.isNotEmpty() && getRealFile(url) == null) {
                    QuickArtApi.downloadFile(url, folder.absolutePath, getDownloadFile(url).name)
                }
            }
        }
    }
}
