/*
 * Runs BundleLoader.init() on a WorkManager worker thread as one-time work, and reports success
 * whenever init returns without throwing.
 */
package com.sysalor.editor.face.work

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.sysalor.editor.face.bundle.BundleLoader

class BundleWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    var context: Context = context

    override fun doWork(): Result {
        BundleLoader.init()
        return Result.success()
    }

    companion object {
        @JvmStatic
        fun apply(context: Context) {
            val oneRequest = OneTimeWorkRequestBuilder<BundleWorker>().build()
            // The unique name "bundle" with KEEP means a call made while that work is still
            // pending or running keeps the existing request rather than adding another.
            WorkManager.getInstance(context)
                .beginUniqueWork("bundle", ExistingWorkPolicy.KEEP, oneRequest)
                .enqueue()
        }
    }
}
