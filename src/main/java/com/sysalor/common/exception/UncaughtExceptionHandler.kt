/*
 * Declares a callback that receives the thread and throwable of an uncaught crash.
 */
package com.sysalor.common.exception

interface UncaughtExceptionHandler {
    fun uncaughtException(t: Thread, throwable: Throwable)
}
