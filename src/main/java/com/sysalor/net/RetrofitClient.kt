package com.sysalor.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit instance for the app's server (NetConfig.baseUrl), made on first use.
 */
object RetrofitClient {
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(NetConfig.baseUrl)
            .client(OkHttpClient.Builder().addInterceptor(RetryIntercepter(2)).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @JvmStatic
    fun getInstance(): Retrofit = retrofit
}
