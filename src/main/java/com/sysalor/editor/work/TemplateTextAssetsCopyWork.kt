/*
 * Background work that copies the bundled template text assets for the current region into the
 * templateText download folder, one asset entry at a time.
 */
package com.sysalor.editor.work

import android.content.Context
import android.os.Environment

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.sysalor.common.BaseContext
import com.sysalor.common.util.AssetsUtil
import com.sysalor.material.util.download.MaterialDownloadManager

import java.io.File

class TemplateTextAssetsCopyWork(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        // Global builds read the gp asset folder, and all others read the cn folder.
        val region = if (BaseContext.getInstance().isGlobal()) {
            "gp"
        } else {
            "cn"
        }
        // A null asset listing copies nothing.
        applicationContext.assets.list("templatetext/${region}")?.forEach {
            val path = "templatetext/${region}/$it"
            val destinationPath = "${MaterialDownloadManager.getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, "templateText")?.absolutePath}${File.separator}$it"
            AssetsUtil.copyAssetsDirToPhone(applicationContext, path, destinationPath)
        }
        // Success is reported whatever the copy calls did.
        return Result.success()
    }
}
