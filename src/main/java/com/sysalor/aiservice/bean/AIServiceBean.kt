package com.sysalor.aiservice.bean

import com.sysalor.aiservice.api.ErrorCode

/**
 * The server's answer to an upload: [content] (or [data]) holds the key to poll for the result;
 * the answer to a poll holds the result's link (or, for music, its JSON) there.
 */
data class AIServiceBean(
    var code: Int = ErrorCode.OTHER_ERROR,
    var message: String = "",
    var content: String = "",
    var data: String? = null,
)
