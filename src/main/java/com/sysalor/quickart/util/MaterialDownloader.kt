package com.sysalor.quickart.util

import com.sysalor.material.api.MaterialApi
import com.sysalor.material.api.RetrofitManager
import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.data.MaterialQuery
import io.reactivex.Observable
import okhttp3.ResponseBody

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

    /** Reports to the material server that subjectId was used (reckonType) from source. */
    fun materialAnalysis(params: Map<String, String>, subjectId: String?, reckonType: Int, source: String): Observable<ResponseBody> =
        RetrofitManager.getApiService().materialAnalysis(
            params + mapOf("themeId" to (subjectId ?: ""), "reckonType" to reckonType.toString(), "source" to source)
        )
}
