package com.sysalor.net

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit instance for the app's server (NetConfig.baseUrl), made on first use.
 */
object RetrofitClient {
    private val retrofit: Retrofit by lazy {
        val madeOn = NetConfig.baseUrl.toHttpUrl()
        Retrofit.Builder()
            .baseUrl(madeOn)
            .client(OkHttpClient.Builder()
                // Each start of the app sets NetConfig.baseUrl (from the setting "server.baseUrl"):
                // requests to the address this client was made on go to the one set now.
                .addInterceptor(Interceptor { chain ->
                    val request = chain.request()
                    val now = NetConfig.baseUrl.toHttpUrlOrNull()
                    if (now == null || request.url.host != madeOn.host || request.url.port != madeOn.port) {
                        chain.proceed(request)
                    } else {
                        chain.proceed(request.newBuilder()
                            .url(request.url.newBuilder().scheme(now.scheme).host(now.host).port(now.port).build())
                            .build())
                    }
                })
                .addInterceptor(RetryIntercepter(2)).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @JvmStatic
    fun getInstance(): Retrofit = retrofit
}
