package com.sysalor.ad.util

import android.util.Log

/** The ad module's log lines, under the given tag. */
fun adLog(tag: String, msg: String?) {
    Log.d(tag, msg ?: "")
}

fun adLogE(tag: String, msg: String?) {
    Log.e(tag, msg ?: "")
}
