package com.sysalor.loginUi.manager

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import java.util.concurrent.TimeUnit

/**
 * The login requests' OkHttp client. The servers the code names (*.example) are reached at the
 * address of the setting "server.baseUrl" (this machine unless set).
 */
object OkHttpManager {
    private var client: OkHttpClient? = null

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient {
        return client ?: OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->
                val request = chain.request()
                val url = request.url
                if (!url.host.endsWith(".example")) {
                    chain.proceed(request)
                } else {
                    val server = System.getProperty("server.baseUrl", "http://127.0.0.1:8790/").toHttpUrl()
                    chain.proceed(request.newBuilder()
                        .url(url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build())
                        .build())
                }
            })
            .build().also { client = it }
    }
}
