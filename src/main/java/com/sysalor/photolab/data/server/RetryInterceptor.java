package com.sysalor.photolab.data.server;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/** Sends a request again, up to twice more, while the server answers with a server error (5xx). */
public class RetryInterceptor implements Interceptor {
    public static final int MAX_RETRY = 2;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        for (int retry = 0; response.code() >= 500 && retry < MAX_RETRY; retry++) {
            response.body().close();
            response = chain.proceed(request);
        }
        return response;
    }
}
