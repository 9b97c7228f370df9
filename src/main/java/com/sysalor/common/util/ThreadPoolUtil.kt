package com.sysalor.common.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One shared pool for the app's background work, so tasks reuse threads instead of each
 * starting its own.
 */
object ThreadPoolUtil {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
