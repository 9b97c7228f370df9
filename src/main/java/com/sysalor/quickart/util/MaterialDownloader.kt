package com.sysalor.quickart.util

import com.sysalor.material.api.MaterialApi
import com.sysalor.material.api.RetrofitManager
import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.data.MaterialQuery
import io.reactivex.Observable

/** Downloads one material file from the material server. */
object MaterialDownloader {
    /** Writes url's file as dir + fileName; emits the progress in percent. */
    fun download(url: String, dir: String, fileName: String): Observable<Int> =
        RetrofitManager.getApiService().downLoadFile(url)
            .flatMap { MaterialApi.downloadResponseBody(it, dir, fileName) }

    /** The downloaded materials of one kind, as MaterialQuery lists them. */
    @JvmStatic
    fun getMaterialsByType(type: String, order: String): Observable<List<MaterialBean>> =
        Observable.create(MaterialQuery(type, order))
}
