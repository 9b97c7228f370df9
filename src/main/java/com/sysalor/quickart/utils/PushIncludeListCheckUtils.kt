package com.sysalor.quickart.utils

import android.os.Build
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The phone models that take no push topics: the remote config's "PushIncludeList", models
 * separated by commas. Without the list no model is included.
 */
object PushIncludeListCheckUtils {
    fun isIncludePhoneModel(): Boolean =
        FirebaseRemoteConfig.getInstance().getString("PushIncludeList")
            .split(",").map { it.trim() }.any { it.isNotEmpty() && it.equals(Build.MODEL, true) }
}
