package com.sysalor.component.service.export

import android.app.Activity
import android.net.Uri

/** Hands a saved picture on to the app's export (share) screen. */
interface ExportImageService {
    fun exportImage(activity: Activity, clickPos: Int, uri: Uri)
}
