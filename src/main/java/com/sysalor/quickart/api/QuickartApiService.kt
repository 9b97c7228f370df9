package com.sysalor.quickart.api

import com.sysalor.common.bean.BaseResponse
import com.sysalor.net.RetrofitClient
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The app server's account requests. */
interface QuickartApiService {
    /** Cancels the signed-in account; "decrypt" holds its phone number and the time, signed. */
    @FormUrlEncoded
    @POST("login/cancelAuthorization")
    fun cancelAuthorization(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any?>>
}

fun getQuickartApiService(): QuickartApiService? =
    RetrofitClient.getInstance().create(QuickartApiService::class.java)
