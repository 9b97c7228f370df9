package com.sysalor.quickart.firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The app's switches: values of the remote config, with the caller's default for a key that it
 * doesn't hold.
 */
class SwitchConfig private constructor() {
    companion object {
        @JvmStatic
        val instance by lazy { SwitchConfig() }
    }

    fun getString(key: String, defaultValue: String): String {
        val value = FirebaseRemoteConfig.getInstance().getString(key)
        return if (value.isNullOrEmpty()) defaultValue else value
    }

    /** A switch: "true" or "false"; the caller's default for a key that the config lacks. */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        getString(key, defaultValue.toString()).trim().toBoolean()
}
