package com.sysalor.quickart.service

import com.sysalor.material.bean.ThemePkg
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The app server's theme package list read as the material center's pages (the quick-art
 * materials); `api/QuickArtService` reads the same list as JSON (the tutorial packages).
 */
interface QuickArtService {
    /** A page of a material type's theme packages (type, currentPage, showCount). */
    @GET("material/themePkgList")
    fun getThemePkg104(@QueryMap map: Map<String, String>): Observable<ThemePkg>
}
