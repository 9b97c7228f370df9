package com.obsavel.libgeneral.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A thread pool of one of EnToolThread's types: cached, fixed (MAX_THREAD_COUNT_PRE_PROCESS
 * threads), scheduled, single, or single scheduled.
 */
class EnThread(val threadType: Int) {
    val executor: ExecutorService = when (threadType) {
        EnToolThread.THREAD_TYPE_FIXED -> Executors.newFixedThreadPool(EnToolThread.MAX_THREAD_COUNT_PRE_PROCESS)
        EnToolThread.THREAD_TYPE_SCHEDULED -> Executors.newScheduledThreadPool(EnToolThread.MAX_THREAD_COUNT_PRE_PROCESS)
        EnToolThread.THREAD_TYPE_SINGE -> Executors.newSingleThreadExecutor()
        EnToolThread.THREAD_TYPE_SINGE_SCHEDULED -> Executors.newSingleThreadScheduledExecutor()
        else -> Executors.newCachedThreadPool()
    }

    fun execute(task: Runnable) {
        executor.execute(task)
    }

}
