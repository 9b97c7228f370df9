/*
 * Downloads one file as a WorkManager job, publishing each emitted progress value as worker
 * progress and returning the saved file's absolute path. Input data supplies the URL, target
 * folder, file name and two analytics event names, and a missing key is read as empty. The job's
 * result rests only on whether the file exists afterwards.
 */
package com.sysalor.quickart.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.FileUtil
import com.sysalor.quickart.util.MaterialDownloader
import timber.log.Timber
import java.io.File

class DownloadProgressWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val url = inputData.getString("DOWNLOAD_PATH") ?: ""
        val destPath = inputData.getString("DEST_PATH") ?: ""
        val fileName = inputData.getString("FILE_NAME") ?: ""
        val analDownloadStart = inputData.getString("ANAL_DOWNLOAD_START") ?: ""
        val analDownloadSuccess = inputData.getString("ANAL_DOWNLOAD_SUCCESS") ?: ""

        // When the file already exists, the job ends at once with success, but with no "path"
        // output and no analytics event.
        if (FileUtil.isFileExist(destPath + File.separator + fileName)) {
            Timber.tag("Model下载").d("模型已存在")
            return Result.success()
        }

        applicationContext.analysis(analDownloadStart)

        // blockingSubscribe holds this worker thread until the stream ends, and errors are only
        // logged, so the file check below decides the result.
        MaterialDownloader.download(url, destPath, fileName).blockingSubscribe(
            { progress: Int ->
                val workData = workDataOf("progress" to progress)
                setProgressAsync(workData)
            },
            { throwable: Throwable ->
                Timber.tag("Model下载").d(throwable.message)
            },
            {
                Timber.tag("Model下载").d("下载完成")
            })

        val file = File(destPath, fileName)
        return if (FileUtil.isFileExist(file.absolutePath)) {
            applicationContext.analysis(analDownloadSuccess)
            val data = workDataOf("path" to file.absolutePath)
            Result.success(data)
        } else {
            Result.failure()
        }
    }
}
