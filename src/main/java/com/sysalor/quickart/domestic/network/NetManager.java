package com.sysalor.quickart.domestic.network;

import com.sysalor.quickart.domestic.PayApi;

import app.common.lib.net.http.HttpClients;
import e.j.a.a.a.f_2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetManager {
    public static Retrofit.Builder sBuilder;

    /**
     * Creates the shared builder once; the inner null check stops two threads that both passed the
     * outer check from each creating one.
     */
    public static Retrofit.Builder getInstance() {
        if (sBuilder == null) {
            synchronized (NetManager.class) {
                if (sBuilder == null) {
                    sBuilder = new Retrofit.Builder()
                            .addCallAdapterFactory(new f_2(null))
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(HttpClients.getClient());
                }
            }
        }
        return sBuilder;
    }

    /**
     * Every call sets baseUrl on the same shared builder, replacing the previous one, then builds
     * a new Retrofit.
     */
    public static PayApiService getService(String baseUrl) {
       return getInstance()
               .baseUrl(baseUrl)
               .build()
               .create(PayApiService.class);
    }

    public static PayApiService getService() {
        return getInstance()
                .baseUrl(PayApi.getIntance().getBaseUrl())
                .build()
                .create(PayApiService.class);
    }
}
