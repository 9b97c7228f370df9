/*
 * Runs the effects data load as one-off background work: startLoaderWork builds a request for this
 * worker and enqueues it, WorkManager then calls doWork, and doWork turns the outcome of
 * loadEffects into a retry or a success through the shared loadFailed flag.
 */
package com.sysalor.photolab.service

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import com.sysalor.photolab.data.DataLoadingException
import com.sysalor.photolab.data.effectloader.EffectsLoader

class LoaderDataWorkManager(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private var loadFailed = false

    /**
     * DataLoadingException is logged and marks the load as failed, so the work is retried.
     * Other exceptions are not caught here.
     */
    private fun loadEffects() {
        try {
            EffectsLoader().loadData(applicationContext)
        } catch (e: DataLoadingException) {
            e.printStackTrace()
            loadFailed = true
        }
    }

    override fun doWork(): Result {
        // Resets the flag first so that a failure left over from an earlier run of this instance
        // cannot force another retry.
        loadFailed = false
        loadEffects()
        return if (loadFailed) Result.retry() else Result.Success()
    }

    companion object {
        fun startLoaderWork(context: Context) {
            val loaderDataRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(
                LoaderDataWorkManager::class.java
            ).build()
            WorkManagerImpl.getInstance(context).enqueue(loaderDataRequest)
        }
    }
}
