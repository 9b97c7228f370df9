/*
 * Plugs into Retrofit so that interface methods declared as LiveData<ApiResponse<T>> get a
 * LiveData that runs the HTTP call asynchronously and posts its outcome as one ApiResponse. The
 * factory unwraps the two type levels to find the body type, and the adapter wraps each Call in a
 * LiveData.
 */
package com.sysalor.loginUi.api

import androidx.lifecycle.LiveData

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lets ApiService methods return LiveData<ApiResponse<T>>: the call starts when the LiveData is
 * first observed and posts one ApiResponse.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try its other adapters for return types that are not
        // LiveData.
        if (getRawType(returnType) != LiveData::class.java) return null
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        // Any other LiveData type, or an unparameterized ApiResponse, fails with
        // IllegalArgumentException when Retrofit sets up the method.
        require(getRawType(observableType) == ApiResponse::class.java) { "type must be ApiResponse" }
        require(observableType is ParameterizedType) { "ApiResponse must be parameterized" }
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, observableType))
    }
}

class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<ApiResponse<R>>> {
    override fun responseType() = responseType

    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> = object : LiveData<ApiResponse<R>>() {
        private val started = AtomicBoolean(false)

        override fun onActive() {
            super.onActive()
            // The flag makes the call run only on the first activation; later activations keep the
            // posted value and do not repeat the request.
            if (started.compareAndSet(false, true)) {
                call.enqueue(object : Callback<R> {
                    override fun onResponse(call: Call<R>, response: Response<R>) {
                        // postValue is used because Retrofit may deliver callbacks on a background
                        // thread.
                        postValue(ApiResponse.create(response))
                    }

                    override fun onFailure(call: Call<R>, throwable: Throwable) {
                        postValue(ApiResponse.create(throwable))
                    }
                })
            }
        }
    }
}
