package com.sysalor.quickart.config

import com.sysalor.quickart.firebase.SwitchConfig

/**
 * A/B tests read from the remote config: a test's key holds "true" (or "1") when this user gets
 * the new style, "false" (or "0") when not; a key that the config lacks gives the caller's default.
 */
class AbTestConfig private constructor() {
    companion object {
        @JvmStatic
        val instance by lazy { AbTestConfig() }
    }

    fun isNewStyle(key: String, defaultValue: Boolean): Boolean =
        when (SwitchConfig.instance.getString(key, "").trim().lowercase()) {
            "true", "1" -> true
            "false", "0" -> false
            else -> defaultValue
        }
}
