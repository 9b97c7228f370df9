package com.sysalor.quickart.viewmodels

import androidx.lifecycle.ViewModel
import com.sysalor.quickart.repositorys.AppDownloadResourceRepository

/** The local paths of the app's downloadable resources, for the screens that download them. */
class DownloadResourceViewModel : ViewModel() {
    fun getResourcePath(name: String, type: String): String =
        AppDownloadResourceRepository.getInstance().getFilePath(name, type)
}
