/*
 * Hands out one Retrofit service for the material server and rebuilds it whenever BaseContext's
 * server address changes.
 */
package com.sysalor.material.api

import com.sysalor.common.BaseContext
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The material server's client, on the app's server address (BaseContext.baseUrl). */
object RetrofitManager {
    private var baseUrl = ""
    private var apiService: MaterialApiService? = null

    @JvmStatic
    @Synchronized
    fun getApiService(): MaterialApiService {
        val url = BaseContext.instance.baseUrl
        // The first call builds because apiService is still null; later calls reuse it until the
        // address differs.
        if (apiService == null || url != baseUrl) {
            baseUrl = url
            // Retrofit rejects a base URL whose path does not end in a slash.
            apiService = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MaterialApiService::class.java)
        }
        return apiService!!
    }
}
