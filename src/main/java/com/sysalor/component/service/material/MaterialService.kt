/*
 * Declares material data requests, each delivering its response as an RxJava Observable of String.
 */
package com.sysalor.component.service.material

import io.reactivex.Observable

interface MaterialService {

    fun getMaterialThemePkg104(api: String, pageNo: Int, pageSize: Int): Observable<String>

    /**
     * 编辑主题【合图编辑】 主题信息
     */
    fun getThemeInfo(subjectId: String): Observable<String>

    fun getDataByUrl(url: String): Observable<String>
}
