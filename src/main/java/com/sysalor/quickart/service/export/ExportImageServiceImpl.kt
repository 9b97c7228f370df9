/*
 * Registered through AutoService so the service loader finds it. An export opens ShareActivity
 * with the caller's activity, click position and saved image uri.
 */
package com.sysalor.quickart.service.export

import android.app.Activity
import android.net.Uri
import com.google.auto.service.AutoService
import com.sysalor.component.service.export.ExportImageService
import com.sysalor.quickart.ui.activity.ShareActivity

/** A saved picture goes on to the share screen. */
@AutoService(ExportImageService::class)
class ExportImageServiceImpl : ExportImageService {
    override fun exportImage(activity: Activity, clickPos: Int, uri: Uri) {
        ShareActivity.startActivity(activity, clickPos, uri)
    }
}
