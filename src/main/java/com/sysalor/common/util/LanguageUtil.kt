/*
 * Maps a stored language code to a Locale and applies it to a Context's Resources configuration.
 * updateApplicationLanguage reads the code through LanguageSPUtil, using the device language from
 * AppUtil as the default. It then calls changeAppLanguage, which calls updateResources.
 * updateResources changes the configuration of the given context's resources in place and returns
 * that same context. attachBaseContext takes the same path without the empty check.
 */
package com.sysalor.common.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import timber.log.Timber
import java.util.Locale

object LanguageUtil {
    private const val TAG = "语言设置"

    /**
     * Sets the locale on the resources' own configuration object and applies it with null display
     * metrics.
     */
    private fun updateResource(resource: Resources, locale: Locale) {
        val configuration = resource.configuration
        configuration.setLocale(locale)
        resource.updateConfiguration(configuration, null)
    }

    private fun updateResources(context: Context, language: String): Context {
        Timber.d("updateResources: language:%s", language)
        val resources = context.resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        val locale: Locale = getLocaleByLanguage(language)
        // From API 24 the locale is set both as the single locale and as a one-element LocaleList.
        // Earlier versions use setLocale only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locale = locale
            config.setLocales(LocaleList(locale))
            context.createConfigurationContext(config)
            resources.updateConfiguration(config, dm)
        } else {
            config.setLocale(locale)
            config.locale = locale
            resources.updateConfiguration(config, dm)
        }
        // Returns the context that was passed in. Its resources now carry the new locale.
        return context
    }

    fun attachBaseContext(
        context: Context?,
        language: String?
    ): Context {
        // Both arguments must be non-null, or the !! throws.
        return updateResources(context!!, language!!)
    }

    fun changeAppLanguage(
        context: Context?,
        newLanguage: String?
    ) {
        // A null or empty code leaves the current configuration unchanged.
        if (TextUtils.isEmpty(newLanguage)) {
            return
        }
        updateResources(context!!, newLanguage!!)
    }

    /**
     * "zh-CN"  -> Locale = Locale.SIMPLIFIED_CHINESE
     * "zh-TW", "zh-HK"  -> Locale = Locale.TRADITIONAL_CHINESE
     * "zh" -> Locale = Locale.SIMPLIFIED_CHINESE
     * 其他 -> Locale = Locale.forLanguageTag(language)
     *
     * @return Locale
     */
    fun getLocaleByLanguage(language: String): Locale {
        var locale = Locale.US
        // Examples: "zh" and "zh-CN" give SIMPLIFIED_CHINESE, "zh-HK" gives TRADITIONAL_CHINESE,
        // and "en-GB" goes through forLanguageTag to en_GB.
        locale = when (language) {
            "zh-CN" -> Locale.SIMPLIFIED_CHINESE
            "zh-TW", "zh-HK" -> Locale.TRADITIONAL_CHINESE
            "zh" -> Locale.SIMPLIFIED_CHINESE
            else -> Locale.forLanguageTag(language)
        }
        return locale
    }

    /**
     * 获取设置的语言Locale
     *
     * @return Locale
     */
    fun getSetLanguageLocale(context: Context): Locale {
        // Returns a Locale only. Unlike updateApplicationLanguage, it changes no resources.
        return getLocaleByLanguage(
            LanguageSPUtil.getLanguageCode(
                context,
                AppUtil.getLanguageCountryUnderLine(context)
            )
        )
    }

    /**
     * 更新应用的语言
     */
    fun updateApplicationLanguage(context: Context?) {
        val language = LanguageSPUtil.getLanguageCode(
            context!!,
            AppUtil.getLanguageCountryUnderLine(context)
        )
        // Skips the update when the stored value is empty.
        if (!TextUtils.isEmpty(language)) {
            changeAppLanguage(context, language)
        }
        println("LanguageUtil.updateApplicationLanguage:language:$language")
    }
}
