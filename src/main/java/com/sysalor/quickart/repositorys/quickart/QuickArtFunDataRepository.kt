package com.sysalor.quickart.repositorys.quickart

import com.sysalor.quickart.App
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
}
