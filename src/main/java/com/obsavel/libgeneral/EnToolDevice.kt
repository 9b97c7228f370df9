package com.obsavel.libgeneral

import android.content.Context
import java.util.Locale

/**
 * The device's language and the app's version, as the video editor reads them.
 */
object EnToolDevice {
    /** The default locale's language tag, e.g. "en-US" or "ar-EG". */
    fun getLanguage(): String = Locale.getDefault().toLanguageTag()

    /** The installed app's version name, "" when it can't be read. */
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
