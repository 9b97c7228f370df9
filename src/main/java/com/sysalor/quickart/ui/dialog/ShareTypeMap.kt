package com.sysalor.quickart.ui.dialog

/**
 * The commonly used share apps, package name to place in the "commonly used" row.
 */
object ShareTypeMap {
    @JvmField
    val typeMap: Map<String, Int> = linkedMapOf(
        "com.instagram.android" to 0,
        "com.facebook.katana" to 1,
        "com.whatsapp" to 2,
        "com.facebook.orca" to 3,
        "com.twitter.android" to 4
    )
}
