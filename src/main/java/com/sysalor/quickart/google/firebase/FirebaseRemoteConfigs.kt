/*
 * Wraps Firebase Remote Config for the app. init registers defaults for two flags, then fetches
 * and activates remote values; on success it refreshes billing state and caches the Value_event
 * number in shared preferences. The getters read from the Firebase singleton and return the
 * caller's default only when the call throws.
 */
package com.sysalor.quickart.google.firebase

import android.os.SystemClock
import android.util.ArrayMap
import com.sysalor.googlepay.GoogleBilling
import com.sysalor.common.util.SPUtil
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object FirebaseRemoteConfigs {

    /**
     * retry counts the attempts still allowed: the default of 5 gives at most five fetches, each
     * failure waiting 300 ms before calling again with one less. Every attempt registers the
     * defaults again.
     */
    fun init(retry: Int = 5) {
        if (retry <= 0) {
            return
        }
        FirebaseRemoteConfig.getInstance().apply {
            val default = ArrayMap<String, Any>()
            default["Homepage_is_filter"] = true
            default["ump_switch"] = true
            this.setDefaultsAsync(default)
            fetchAndActivate().apply {
                addOnSuccessListener {
                    GoogleBilling.fetchActive()
                    // The double from Remote Config is narrowed to a float before it is stored.
                    SPUtil.setSP(
                        "value_event",
                        FirebaseRemoteConfig.getInstance().getDouble("Value_event").toFloat()
                    )
                }
                // Retry after a short pause until the attempts run out
                addOnFailureListener {
                    SystemClock.sleep(300L)
                    init(retry - 1)
                }
            }
        }
    }

    fun getString(key: String, default: String = ""): String = try {
        val string = FirebaseRemoteConfig.getInstance().getString(key)
        when {
            // An empty string is treated as unset, and Firebase returns one for keys it has no
            // value for.
            string.isEmpty() -> default
            else -> string
        }
    } catch (e: Throwable) {
        default
    }

    /**
     * Firebase returns 0 for unknown keys instead of throwing, so def is used only when the call
     * itself fails.
     */
    fun getLong(key: String, def: Long) = try {
        val value = FirebaseRemoteConfig.getInstance().getLong(key)
        value
    } catch (e: Throwable) {
        def
    }

    fun getBoolean(key: String, def: Boolean) = try {
        val boolean = FirebaseRemoteConfig.getInstance().getBoolean(key)
        boolean
    } catch (e: Throwable) {
        // As with getLong, an unknown key gives false, not def.
        def
    }
}
