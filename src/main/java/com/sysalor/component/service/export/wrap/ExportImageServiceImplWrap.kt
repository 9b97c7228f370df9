package com.sysalor.component.service.export.wrap

import android.app.Activity
import android.net.Uri
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.export.ExportImageService

/** The export service, if the app registers one; without it the call does nothing. */
object ExportImageServiceImplWrap {
    private val service = AutoServiceUtil.load(ExportImageService::class.java)

    @JvmStatic
    fun exportImage(activity: Activity, clickPos: Int, uri: Uri) {
        service?.exportImage(activity, clickPos, uri)
    }
}
