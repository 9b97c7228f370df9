package com.sysalor.quickart.api

import com.sysalor.material.bean.ThemeInfoBean
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The app server's API (Retrofit).
 */
interface QuickArtService {
    @Streaming
    @GET
    suspend fun downLoadFileSuspend(@Url url: String): ResponseBody

    @Streaming
    @GET
    fun downLoadFile(@Url url: String): Observable<ResponseBody>

    /** A theme's information (subject_id and the default parameters), as the material service reads it. */
    @GET("material/themeInfo")
    fun getThemeInfoBean(@QueryMap map: Map<String, String>): Single<ThemeInfoBean>

    /** A page of a type's theme packages (type, currentPage, showCount) as JSON; the tutorial packages are its "result". */
    @GET("material/themePkgList")
    fun getThemePkg104(@QueryMap map: Map<String, String>): Observable<JsonObject>

    /** Reports a device without a user (gaid, phone model, brand, system version) for its ad config. */
    @GET("ad/fetchAdConfig")
    fun fetchAdConfig(@QueryMap map: Map<String, String>): Observable<ResponseBody>

    /** The same report for a signed-in user. */
    @GET("ad/updateAdConfig")
    fun updateAdConfig(@QueryMap map: Map<String, String>): Observable<ResponseBody>
}
