/*
 * Resends a request down the OkHttp chain while its response is unsuccessful, but only for URLs
 * that isRetryUrl accepts; any other request gets one attempt and its response is returned
 * unchanged, successful or not.
 */
package com.sysalor.net;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryIntercepter implements Interceptor {

    public int maxRetry;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int retryNum = 0;

        if (isRetryUrl(request.url().toString())) {
            // maxRetry counts extra attempts after the first: with maxRetry 2 and every call
            // failing, proceed runs three times and the third response is returned, while zero or
            // a negative value means no retry; each discarded response is closed before the next
            // attempt.
            while (!response.isSuccessful() && retryNum < maxRetry) {
                retryNum++;
                response.close();
                response = chain.proceed(request);
            }
        }
        return response;
    }

    private boolean isRetryUrl(String url) {
        Log.e("RetryIntercepter", "isRetryUrl:" + url);
        // Most entries must match the end of the URL; downLoad matches anywhere in it.
        return !url.isEmpty() && (url.endsWith("v1/upload")
                || url.endsWith("v3/inpaintUpload")
                || url.endsWith("v1/animeAvatar")
                || url.endsWith("v1/addColor")
                || url.endsWith("v1/picFaceDriven")
                || url.endsWith("v3/changeAgePic")
                || url.endsWith("v3/increase")
                || url.endsWith("v3/replaceSky")
                || url.endsWith("v3/cancelVideo")
                || url.endsWith("v4/upload")
                || url.endsWith("v5/transcriptions")
                || url.endsWith("v5/chatgpt")
                || url.endsWith("v5/translation")
                || url.contains("v5/downLoad")
        );
    }
}
