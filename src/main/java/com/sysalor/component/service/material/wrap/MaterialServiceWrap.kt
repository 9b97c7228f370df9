/*
 * Forwards material requests to a MaterialService that AutoServiceUtil loads once. When none is
 * loaded, each method returns Observable.empty(), which completes without emitting, so subscribers
 * get onComplete but never onNext or onError.
 */
package com.sysalor.component.service.material.wrap

import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.material.MaterialService
import io.reactivex.Observable

object MaterialServiceWrap {

    private val service = AutoServiceUtil.load(MaterialService::class.java)

    fun getMaterialThemePkg104(api: String, pageNo: Int, pageSize: Int): Observable<String> {
        return service?.getMaterialThemePkg104(api, pageNo, pageSize) ?: Observable.empty()
    }

    fun getThemeInfo(subjectId: String): Observable<String> {
        return service?.getThemeInfo(subjectId) ?: Observable.empty()
    }

    fun getDataByUrl(url: String): Observable<String> {
        return service?.getDataByUrl(url) ?: Observable.empty()
    }
}
