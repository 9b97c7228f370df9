package com.sysalor.quickart.api

import lib.core.net.response.ApiSuccessResponse

/**
 * An instance can be passed anywhere a lambda returning Int? is expected.
 */
class ApiSuccessResponseNextPage2(private val response: ApiSuccessResponse?) : () -> Int? {
    override fun invoke(): Int? {
        throw NullPointerException()
    }
}
