package com.sysalor.net

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's one Retrofit: Gson bodies, RxJava 2 and coroutine calls, retries of the AI uploads.
 * The server's address is the app's (NetConfig.baseUrl, set at start), this machine until then.
 */
class RetrofitClient private constructor() {

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(NetConfig.baseUrl.ifEmpty { "http://127.0.0.1:8790/" })
        .client(
            OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(RetryIntercepter(2))
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    fun <T> apiService(service: Class<T>): T = retrofit.create(service)

    companion object {
        @JvmField
        val instance = RetrofitClient()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun getRetrofit() = instance.retrofit
    }
}
