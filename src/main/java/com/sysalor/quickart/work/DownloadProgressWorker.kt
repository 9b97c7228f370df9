package com.sysalor.quickart.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.FileUtil
import k0.a.a
import x.b0.s
import java.io.File

class DownloadProgressWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {
    /**
     * Missing input keys become empty strings, so a path to check can still be built from them.
     */
    override fun doWork(): Result {
        val url = inputData.getString("DOWNLOAD_PATH") ?: ""
        val destPath = inputData.getString("DEST_PATH") ?: ""
        val fileName = inputData.getString("FILE_NAME") ?: ""
        val analDownloadStart = inputData.getString("ANAL_DOWNLOAD_START") ?: ""
        val analDownloadSuccess = inputData.getString("ANAL_DOWNLOAD_SUCCESS") ?: ""

        // A file already present returns success at once, with no analytics event and no "path"
        // output data.
        if (FileUtil.isFileExist(destPath + File.separator + fileName)) {
            a.b("Model下载").b("模型已存在")
            return Result.success()
        }

        analysis(applicationContext, analDownloadStart)

        // Progress is published as work data under "progress"; the other two callbacks only log.
        s.v(url, destPath, fileName,
            { progress: Int ->
                val workData = workDataOf("progress" to progress)
                setProgressAsync(workData)
            },
            { _: String ->
                a.b("Model下载").b("下载完成")
            },
            { throwable: Throwable ->
                a.b("Model下载").b(throwable.message)
            })

        // The outcome rests only on the file existing afterwards, not on which callback ran;
        // success returns its absolute path under "path".
        val file = File(destPath, fileName)
        return if (FileUtil.isFileExist(file.absolutePath)) {
            analysis(applicationContext, analDownloadSuccess)
            val data = workDataOf("path" to file.absolutePath)
            Result.success(data)
        } else {
            Result.failure()
        }
    }
}
