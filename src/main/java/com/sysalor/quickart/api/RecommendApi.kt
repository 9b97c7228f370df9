package com.sysalor.quickart.api

import com.sysalor.material.bean.ThemePkg
import com.sysalor.quickart.bean.HomeRecommendBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/** The app server's lists for home: the recommend list and the theme packages of one type. */
interface RecommendApi {
    /** The JSON that the server keeps under the "type" key (home's list: a HomeRecommendBean). */
    @GET("app/json")
    fun getRecommendData(@QueryMap params: Map<String, String>): Observable<HomeRecommendBean>

    /** The theme packages of the list "type", page "currentPage" of "showCount". */
    @GET("material/themePkgList")
    fun getThemePkg(@QueryMap params: Map<String, String>): Observable<ThemePkg>
}
