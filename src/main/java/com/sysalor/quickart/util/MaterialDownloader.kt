package com.sysalor.quickart.util

import com.sysalor.material.api.MaterialApi
import com.sysalor.material.api.RetrofitManager
import io.reactivex.Observable

/** Downloads one material file from the material server. */
object MaterialDownloader {
    /** Writes url's file as dir + fileName; emits the progress in percent. */
    fun download(url: String, dir: String, fileName: String): Observable<Int> =
        RetrofitManager.getApiService().downLoadFile(url)
            .flatMap { MaterialApi.downloadResponseBody(it, dir, fileName) }
}
