/*
 * Declares the login server's form POSTs. They return LiveData through LiveDataCallAdapterFactory,
 * so a request goes out only once its result is observed.
 */
package com.sysalor.loginUi.api

import androidx.lifecycle.LiveData

import com.sysalor.common.bean.BaseResponse
import com.sysalor.loginUi.bean.TokenBean

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The login server's requests; each form carries the common parameters and the signed "decrypt". */
interface ApiService {
    /**
     * Each map entry is sent as a form field, so the caller builds the whole parameter set.
     */
    @FormUrlEncoded
    @POST("login/token")
    fun getTokenInfo(@FieldMap map: Map<String, String>): LiveData<ApiResponse<TokenBean>>

    @FormUrlEncoded
    @POST("login/sendCode")
    fun getMessageCode(@FieldMap map: Map<String, String>): LiveData<ApiResponse<BaseResponse<String>>>

    @FormUrlEncoded
    @POST("login/verifyCode")
    fun verificationMsgCode(@FieldMap map: Map<String, String>): LiveData<ApiResponse<BaseResponse<String>>>
}
