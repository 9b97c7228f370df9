package com.sysalor.quickart.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat

/** The notification permission that the Flutter pages ask about (NoticePlugin). */
object NoticePermissionUtils {
    const val REQUEST_CODE_NOTICE = 1101

    fun checkNoticeEnable(activity: Activity): Boolean =
        NotificationManagerCompat.from(activity).areNotificationsEnabled()

    /** Opens this app's notification settings, where the user turns notifications on. */
    fun requestNoticePermission(activity: Activity) {
        activity.startActivityForResult(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName),
            REQUEST_CODE_NOTICE
        )
    }

    /** From Android 13 on notifications need the runtime permission; below it, the settings page. */
    fun requestNoticeTiramisuPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE_NOTICE)
        } else {
            requestNoticePermission(activity)
        }
    }
}
