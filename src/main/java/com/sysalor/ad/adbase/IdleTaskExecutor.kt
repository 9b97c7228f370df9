/*
 * Runs a task on the main thread once: through a one-shot idle handler on API 23 and above,
 * otherwise in the next Choreographer frame.
 */
package com.sysalor.ad.adbase

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object IdleTaskExecutor {
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * API 23+ 使用 IdleHandler 在主线程空闲时执行任务。
     * API 23 以下通过 Choreographer 在下一帧回调中执行任务；不在主线程时先切到主线程。
     */
    fun executeWhenIdle(task: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().queue.addIdleHandler {
                task()
                // Returning false unregisters the idle handler after its first run, so the task
                // runs once.
                false
            }
        } else {
            // Choreographer.getInstance needs a thread with a Looper, so calls from other threads
            // are posted to the main handler first.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runTaskIfIdle(Runnable(task))
            } else {
                uiHandler.post { runTaskIfIdle(Runnable(task)) }
            }
        }
    }


    private fun runTaskIfIdle(task: Runnable) {
        // This runs on the next frame, whether or not the queue is idle.
        Choreographer.getInstance().postFrameCallback { task.run() }
    }
}
