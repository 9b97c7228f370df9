/*
 * Builds Retrofit clients for PayApiService from one lazily created, shared Retrofit.Builder that
 * carries the RxJava2 call adapter, the Gson converter and the OkHttp client from OkHttpManager.
 * Each getService call sets a base URL on that shared builder, builds, and creates the service.
 */
package com.sysalor.quickart.domestic.network;

import com.sysalor.quickart.domestic.PayApi;

import com.sysalor.loginUi.manager.OkHttpManager;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetManager {
    public static Retrofit.Builder sBuilder;

    public static Retrofit.Builder getInstance() {
        // The outer check skips locking once the builder exists, and the inner check stops two
        // threads from both creating one.
        if (sBuilder == null) {
            synchronized (NetManager.class) {
                if (sBuilder == null) {
                    sBuilder = new Retrofit.Builder()
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(OkHttpManager.getOkHttpClient());
                }
            }
        }
        return sBuilder;
    }

    /**
     * Synchronized because baseUrl mutates the shared builder, so another thread could swap the
     * URL between baseUrl and build; both overloads lock NetManager.class.
     */
    public static synchronized PayApiService getService(String baseUrl) {
       return getInstance()
               .baseUrl(baseUrl)
               .build()
               .create(PayApiService.class);
    }

    /**
     * The base URL comes from PayApi rather than the caller.
     */
    public static synchronized PayApiService getService() {
        return getInstance()
                .baseUrl(PayApi.getIntance().getBaseUrl())
                .build()
                .create(PayApiService.class);
    }
}
