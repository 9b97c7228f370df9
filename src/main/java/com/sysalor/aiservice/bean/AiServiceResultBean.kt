package com.sysalor.aiservice.bean

import com.sysalor.aiservice.api.ErrorCode

/**
 * Outcome of one AI job: [data] is the result (a link, then a local path, or a JSON text);
 * [contentPath] reads and writes the same value.
 */
data class AiServiceResultBean(
    var errorCode: Int = ErrorCode.OTHER_ERROR,
    var errorMessage: String = "",
    var data: String = "",
) {
    var contentPath: String
        get() = data
        set(value) {
            data = value
        }

    companion object {
        @JvmStatic
        fun Fail() = AiServiceResultBean(ErrorCode.OTHER_ERROR, "fail", "")
    }
}
