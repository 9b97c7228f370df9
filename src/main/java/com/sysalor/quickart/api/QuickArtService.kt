package com.sysalor.quickart.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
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
}
