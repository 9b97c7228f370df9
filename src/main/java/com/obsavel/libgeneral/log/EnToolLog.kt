package com.obsavel.libgeneral.log

import android.util.Log

/**
 * The libraries' log: Android's log, with the module's category before the tag when one is given.
 */
object EnToolLog {

    fun i(tag: String?, message: String?) {
        Log.i(tag, message ?: "")
    }

    fun i(category: LogCategory?, tag: String?, message: String?) {
        Log.i(if (category == null) tag else category.name + "/" + tag, message ?: "")
    }

    fun e(tag: String?, message: String?) {
        Log.e(tag, message ?: "")
    }
}
