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

    @JvmStatic
    fun put(key: String, value: String) {
        SPUtil.setSP(key, value)
    }

    @JvmStatic
    fun get(key: String, defaultValue: String): String {
        return SPUtil.getSP(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun get(key: String): String {
        return get(key, "")
    }
}
