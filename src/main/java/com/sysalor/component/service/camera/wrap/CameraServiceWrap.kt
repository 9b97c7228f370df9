package com.sysalor.component.service.camera.wrap

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

/** Opens the device's camera to take a photo into uri; without a camera app nothing opens. */
object CameraServiceWrap {
    fun startCameraForResult(activity: Activity, uri: Uri?, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
