/*
 * Serves typed config values (string, boolean, int and Gson-parsed beans) from an in-memory string
 * map through one lazily created shared instance, and pushes ad settings into AdConfigure. Each
 * typed getter goes through getString and falls back to the caller's default, or to null for
 * beans, when the key is absent or the text cannot be converted. updateAdConfig switches to the IO
 * dispatcher and either turns ads off for VIP users or turns them on and loads the ad list from
 * AdStrategyImpl.
 */
package com.sysalor.quickart.google.firebase

import android.text.TextUtils
import com.sysalor.ad.AdConfigure
import com.sysalor.quickart.App
import com.sysalor.quickart.ad.AdStrategyImpl
import com.sysalor.quickart.bean.AdConfigBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppRemoteConfigs {
    companion object {
        private const val TAG = "AppRemoteConfigs"

        @JvmStatic
        val instance: AppRemoteConfigs by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppRemoteConfigs()
        }

    }

    /**
     * Every value is kept as text, and the typed getters convert it on each read.
     */
    private val remoteConfigs = HashMap<String, String>()

    private fun setRemoteConfigs(key: String, value: String) {
        remoteConfigs[key] = value
    }

    fun getString(key: String, defaultValue: String): String {
        try {
            return remoteConfigs[key] ?: defaultValue
        } catch (e: Throwable) {

        }
        return defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        try {
            // toBoolean gives true only for "true" in any letter case, so a stored "yes" or "1"
            // yields false rather than the default.
            return getString(key, defaultValue.toString()).toBoolean()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        try {
            // Text such as "1.5" or "abc" throws NumberFormatException here, which is caught so
            // the default is returned.
            return getString(key, defaultValue.toString()).toInt()
        } catch (e: Exception) {

        }
        return defaultValue
    }

    fun <T> getBeanData(key: String, clazz: Class<T>): T? {
        try {
            val json = getString(key, "")
            // A missing key comes back as the empty default, so null is returned without calling
            // Gson.
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return Gson().fromJson(json, clazz)
        } catch (e: Exception) {

        }
        return null
    }

    suspend fun updateAdConfig() {
        withContext(Dispatchers.IO) {
            when {
                // VIP is checked first, so a VIP user gets any stored ad config cleared and ads
                // disabled, and AdStrategyImpl is never queried.
                App.getApp().isVip() -> {
                    AdConfigure.instance.clearAdConfig()
                    AdConfigure.instance.openAd(false)
                }
                else -> {
                    AdConfigure.instance.openAd(true)
                    val bean = getAdConfig()
                    AdConfigure.instance
                        .setAdConfig(bean.adListJson)
                }
            }
        }
    }

    private suspend fun getAdConfig(): AdConfigBean {
        try {
            return AdStrategyImpl.instance.getAdConfig()
        } catch (e: Exception) {
        }
        // Any failure from the strategy yields a bean built from an empty JsonObject and an empty
        // string, so setAdConfig is still called.
        return AdConfigBean(JsonObject(), "")
    }

}
