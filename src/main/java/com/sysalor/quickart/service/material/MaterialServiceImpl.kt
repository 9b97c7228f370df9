/*
 * Implements MaterialService with Retrofit calls and returns every response as a JSON string, so
 * callers need no response types. Raw URL downloads go through RetrofitClient, theme packages
 * through RetrofitManager and theme info through QuickArtApi. The last two add NetApi's default
 * parameters to their query maps.
 */
package com.sysalor.quickart.service.material

import com.sysalor.common.api.NetApi
import com.sysalor.component.service.material.MaterialService
import com.sysalor.material.api.RetrofitManager
import com.sysalor.net.RetrofitClient
import com.sysalor.quickart.api.QuickArtApi
import com.sysalor.quickart.api.QuickArtService
import com.google.auto.service.AutoService
import com.google.gson.Gson
import io.reactivex.Observable

@AutoService(MaterialService::class)
class MaterialServiceImpl : MaterialService {
    override fun getDataByUrl(url: String): Observable<String> {
        return RetrofitClient.getInstance().create(QuickArtService::class.java)
            .downLoadFile(url).map { it.string() }
    }

    override fun getMaterialThemePkg104(api: String, pageNo: Int, pageSize: Int): Observable<String> {
        // For example, pageNo 2 and pageSize 20 become currentPage "2" and showCount "20". The
        // parsed response is then turned back into a string with Gson.
        val map = hashMapOf<String, String>()
        map["type"] = api
        map["currentPage"] = pageNo.toString()
        map["showCount"] = pageSize.toString()
        NetApi.addDefaultNetParams(map)
        return RetrofitManager.getApiService().getThemePkg104(map).map { Gson().toJson(it) }
    }

    override fun getThemeInfo(subjectId: String): Observable<String> {
        val map = HashMap<String, String>()
        // Defaults are added before subject_id, so a default key with the same name would be
        // overwritten. Only the response's theme field is serialized.
        NetApi.addDefaultNetParams(map)
        map["subject_id"] = subjectId
        return QuickArtApi.quickArtService.getThemeInfoBean(map)
            .map { Gson().toJson(it.theme) }.toObservable()
    }
}
