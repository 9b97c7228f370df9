package com.sysalor.aiservice.api

/** Result codes of the AI server's answers, and the ones the client gives its own failures. */
object ErrorCode {
    const val SUCCESS = 200
    const val WAITING = 202
    const val OTHER_ERROR = -1
    const val TIME_OUT = -2
}
