/*
 * Keeps language settings as strings in one private SharedPreferences file named "collage_maker".
 * getSP and setSP carry every read and write. Both ignore null or empty keys and swallow any
 * exception, so a failed read yields the caller's default and a failed write does nothing.
 */
package com.sysalor.quickart.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.sysalor.common.util.AppUtil

import io.flutter.embedding.engine.plugins.util.aJo.yaZNWXpTae

object LanguageConfig {
    private const val SP_NAME = "collage_maker"
    private const val SP_DEFAULT_LANGUAGE_CODE = "default_language_code"
    private const val SP_DEFAULT_COUNTRY_CODE = "default_country_code"
    private const val SP_LANGUAGE = "LANGUAGE"

    /**
     * 获取当前语言
     */
    fun getLanguageCode(applicationContext: Context, defaultValue: String): String {
        // Returns the value saved under SP_LANGUAGE, or defaultValue when none is stored.
        return getSP(applicationContext, SP_LANGUAGE, defaultValue)
    }

    fun setLanguageCode(applicationContext: Context, languageCode: String) {
        // The key comes from yaZNWXpTae.HCgMVJXEuXpMS, not from the constants declared here.
        setSP(applicationContext, yaZNWXpTae.HCgMVJXEuXpMS, languageCode)
    }

    /**
     * 保存系统默认语言和地区码
     */
    fun setDefaultLanguageCountryCode(context: Context) {
        // Captures the device's current language and country from AppUtil and keeps them under two
        // separate keys.
        val language = AppUtil.getLanguage(context)
        val countryCode = AppUtil.getCountry(context)
        setSP(context, SP_DEFAULT_LANGUAGE_CODE, language)
        setSP(context, SP_DEFAULT_COUNTRY_CODE, countryCode)
    }

    @JvmStatic
    fun setSP(context: Context, key: String?, value: String?) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(key, value)
            // apply writes to disk in the background, but the in-memory copy is updated at once,
            // so a following getSP sees the value.
            editor.apply()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun getSP(context: Context, key: String?, defaultValue: String): String {
        var result = defaultValue
        try {
            if (TextUtils.isEmpty(key)) {
                return defaultValue
            }
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            result = sharedPreferences.getString(key, defaultValue).toString()
        } catch (e: Exception) {
        }
        return result
    }
}
