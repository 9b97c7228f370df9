package com.sysalor.common.bean

/**
 * The servers' JSON answer: a code ("200" when the request was done), a message for the user,
 * and the request's data under "date".
 */
class BaseResponse<T>(
    var code: String = "",
    var msg: String = "",
    var date: T? = null
)
