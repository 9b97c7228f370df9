package com.sysalor.quickart.utils

import android.content.Intent
import android.net.Uri
import com.sysalor.quickart.App

/**
 * The app's screen links ("activity" of the home lists): which of them this version can open.
 */
object ResourceHelper {
    val supportUris = SupportUris()

    /**
     * The id of the string resource named by a screen link's last path segment (the analytics name
     * of "quickart://home.example/artFilter" is the string "artFilter"); 0 when there is none.
     */
    fun getIdByName(name: String?): Int {
        val resName = Uri.parse(name ?: "").lastPathSegment ?: return 0
        val app = App.getApp()
        return app.resources.getIdentifier(resName, "string", app.packageName)
    }

    class SupportUris {
        /** A link is supported when a screen of this app handles it. */
        operator fun contains(uri: String?): Boolean {
            if (uri.isNullOrEmpty()) return false
            val app = App.getApp()
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.packageName)
            return intent.resolveActivity(app.packageManager) != null
        }
    }
}
