/*
 * Sends an image to one named app's activity, with no chooser.
 */
package com.sysalor.quickart.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.bean.Share

/**
 * Sends the image straight to the share target's activity (ACTION_SEND of an image).
 */
fun shareToApp(activity: Activity, share: Share, imageUri: Uri?) {
    val intent = Intent(Intent.ACTION_SEND)
    // An explicit component skips the chooser; if that activity is absent, startActivity throws
    // ActivityNotFoundException.
    intent.component = ComponentName(share.pkgName, share.launcherClassName)
    intent.type = "image/*"
    intent.putExtra(Intent.EXTRA_STREAM, imageUri)
    // Lets the target read the image's content URI.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    try {
        activity.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // A missing target is reported in a toast instead of crashing the caller.
        ToastUtil.longBottom(com.sysalor.common.R.string.no_activity_found)
    }
}
