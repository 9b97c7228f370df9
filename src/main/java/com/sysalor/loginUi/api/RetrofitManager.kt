/*
 * Builds and caches one Retrofit instance and hands out ApiService proxies from it. The instance
 * is wired with the LiveData call adapter, a Gson converter and the shared OkHttp client. Only one
 * base URL is cached at a time, so asking for a different URL replaces the cached instance for
 * every caller.
 */
package com.sysalor.loginUi.api

import com.sysalor.loginUi.manager.OkHttpManager

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {
    var sRetrofit: Retrofit? = null

    /**
     * The cache is checked first without the lock, then checked again inside the lock, so two
     * threads asking for the same new base URL build it only once. The match compares the argument
     * with Retrofit's own baseUrl() string.
     */
    private fun getInstance(baseUrl: String): Retrofit {
        val cached = sRetrofit
        if (cached != null && cached.baseUrl().toString() == baseUrl) {
            return cached
        }
        run {
            synchronized(RetrofitManager::class.java) {
                val current = sRetrofit
                if (current == null || current.baseUrl().toString() != baseUrl) {
                    sRetrofit = Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addCallAdapterFactory(LiveDataCallAdapterFactory())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(OkHttpManager.getOkHttpClient())
                        .build()
                }
                return sRetrofit!!
            }
        }
    }

    @JvmStatic
    val service: ApiService?
        @JvmStatic
        get(): ApiService? = getInstance("http://api.example/").create(ApiService::class.java)

    /**
     * Each call creates a new proxy. A base URL other than the cached one also swaps the instance
     * that service and apiService use.
     */
    fun getService(baseUrl: String): ApiService? {
        return getInstance(baseUrl)?.create(ApiService::class.java)
    }

    @JvmStatic
    val apiService: ApiService
        @JvmStatic
        get() {
            return getInstance("http://api.example/").create(ApiService::class.java)
        }
}
