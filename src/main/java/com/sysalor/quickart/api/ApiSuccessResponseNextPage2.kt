/*
 * A function object whose invoke always throws NullPointerException, never reading the stored
 * response.
 */
package com.sysalor.quickart.api

import com.sysalor.loginUi.api.ApiSuccessResponse

class ApiSuccessResponseNextPage2(private val response: ApiSuccessResponse<*>?) : () -> Int? {
    override fun invoke(): Int? {
        throw NullPointerException()
    }
}
