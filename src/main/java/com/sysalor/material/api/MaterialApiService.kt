package com.sysalor.material.api

import com.sysalor.material.bean.ThemePkg
import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The material server's requests. */
interface MaterialApiService {
    /** The theme packages of one list type, a page at a time. */
    @GET("material/themePkgList")
    fun getThemePkgList(
        @Query("api") api: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ThemePkg>

    /** The same list as the app's material service asks for it (type, currentPage, showCount). */
    @GET("material/themePkgList")
    fun getThemePkg104(@QueryMap map: Map<String, String>): Observable<JsonObject>

    /** The themes of one theme package, a page at a time. */
    @GET("material/themeByPkgId")
    fun getThemeByThemePkgId(
        @Query("themePackageId") themePackageId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ThemePkg>

    /** The package that holds one theme. */
    @GET("material/themeInfo")
    fun getThemeInfo(@Query("themeId") themeId: String): Observable<ThemePkg>

    @GET("material/favor")
    suspend fun favorMaterial(@Query("themeId") themeId: String): ResponseBody

    @Streaming
    @GET
    fun downLoadFile(@Url url: String): Observable<ResponseBody>

    /** Reports a material's use (themeId, reckonType, and the default parameters). */
    @GET("material/analysis")
    fun materialAnalysis(@QueryMap map: Map<String, String>): Observable<ResponseBody>
}
