/*
 * A WorkManager worker that copies the bundled fonts assets folder into the app's private files
 * directory under Downloads/font.
 */
package com.sysalor.quickart.work

import android.content.Context
import android.os.Environment
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.sysalor.common.util.AssetsUtil
import java.io.File

class MoveResourceWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val context = applicationContext
        // The target lies under filesDir, so DIRECTORY_DOWNLOADS only names a subfolder of
        // app-private storage and no storage permission is involved.
        val dirPath = context.filesDir.absolutePath +
                File.separator +
                Environment.DIRECTORY_DOWNLOADS +
                File.separator +
                "font"
        AssetsUtil.copyAssetsDirToPhone(context, "fonts", dirPath)
        return Result.success()
    }

}
