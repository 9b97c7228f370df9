package com.sysalor.quickart.bean

import android.graphics.drawable.Drawable

/**
 * One share target: an app's activity that takes ACTION_SEND (or the sheet's "more" entry).
 * labelName is the name that the share is logged under.
 */
class Share(
    val name: String,
    val icon: Drawable?,
    val pkgName: String,
    val launcherClassName: String,
    val labelName: String
)
