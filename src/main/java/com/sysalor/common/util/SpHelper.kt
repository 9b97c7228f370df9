package com.sysalor.common.util

/**
 * Key-value settings under the name the dialogs call them by (put/get); kept in the same
 * "QuickArt" preferences file as SPUtil.
 */
object SpHelper {
    @JvmStatic
    fun put(key: String, value: Boolean) {
        SPUtil.setSP(key, value)
    }

    @JvmStatic
    fun get(key: String, defaultValue: Boolean): Boolean {
        return SPUtil.getSP(key, defaultValue)
    }
}
