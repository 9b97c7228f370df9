package com.sysalor.common.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Opens screens named by a link: the app's own screens (a recommendation's "activity" link), a web
 * page in the browser, and the app's page in the store.
 */
object GotoUtil {
    /**
     * Opens the app's own screen that handles the link; when no screen of this app version handles
     * it, shows the message errorStringId instead.
     */
    @JvmStatic
    fun openActivityByUri(activity: Activity?, uri: String?, errorStringId: Int) {
        if (activity == null || uri.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(activity.packageName)
        start(activity, intent, errorStringId)
    }

    @JvmStatic
    fun openBrowser(context: Context?, url: String?) {
        if (context == null || url.isNullOrEmpty()) return
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0)
    }

    @JvmStatic
    fun openWebPage(context: Context?, url: String?) {
        openBrowser(context, url)
    }

    /**
     * The store's page of packageName; without a store app, shows errorStringId.
     */
    @JvmStatic
    fun gotoGooglePlay(context: Context?, packageName: String?, errorStringId: Int) {
        if (context == null || packageName.isNullOrEmpty()) return
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")), errorStringId)
    }

    private fun start(context: Context, intent: Intent, errorStringId: Int) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            if (errorStringId != 0) Toast.makeText(context, errorStringId, Toast.LENGTH_SHORT).show()
        }
    }
}
