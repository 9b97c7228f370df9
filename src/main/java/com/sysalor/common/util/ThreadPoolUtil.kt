package com.sysalor.common.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs background work on a shared pool of threads.
 */
object ThreadPoolUtil {
    private val executor: ExecutorService =
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2))

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
