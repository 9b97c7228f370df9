/*
 * Switches an app's displayed language by mapping a language code to a Locale and updating the
 * Configuration of the given context's resources in place. The code is either passed in or read
 * from LanguageConfig, with a device-derived default from AppUtil. There are two near-identical
 * chains. getLocale and updateResource serve attachBaseContext, changeLanguage and updateLanguage.
 * getLocaleByLanguage and updateResources serve changeAppLanguage and updateApplicationLanguage,
 * and that chain adds a manual tag split below Lollipop. Both chains return the same context they
 * received, with its resources changed.
 */
package com.sysalor.quickart.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils

import com.sysalor.common.util.AppUtil

import java.util.Locale

object LanguageUtil {
    const val TAG: String = "LanguageUtil"
    private const val DEFAULT_LANGUAGE = "en"
    private const val DEFAULT_COUNTRY = "US"
    private const val ERROR_LABEL = ""
    private lateinit var defaultLocale: Locale


    /**
     * Looks up another package's Resources and applies the locale to them. It returns null when pm
     * or pkgName is null, because the !! throws and is caught, or when the lookup fails.
     */
    private fun getResource(
        pm: PackageManager?,
        pkgName: String?,
        l: Locale,
    ): Resources? {
        var res: Resources? = null
        try {
            res = pm!!.getResourcesForApplication(pkgName!!)
            updateResource(res, l)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return res
    }

    private fun updateResource(res: Resources, l: Locale) {
        val config =
            res.configuration
        config.setLocale(l)
        res.updateConfiguration(config, null)
    }

    private fun updateResource(context: Context, language: String): Context {
        val resources = context.resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        val locale = getLocale(language)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locale = locale
            config.setLocales(LocaleList(locale))
            // The context from createConfigurationContext is discarded; the change takes effect
            // through updateConfiguration on the same resources on the next line.
            context.createConfigurationContext(config)
            resources.updateConfiguration(config, dm)
        } else {
            config.setLocale(locale)

            config.locale = locale
            resources.updateConfiguration(config, dm)
        }
        return context
    }

    private fun getLocale(language: String): Locale {
        // "zh" and "zh-CN" map to simplified Chinese and "zh-TW" and "zh-HK" to traditional;
        // anything else is parsed as a language tag, so "pt-BR" gives Locale("pt", "BR").
        return when (language) {
            "zh", "zh-CN" -> Locale.SIMPLIFIED_CHINESE
            "zh-TW", "zh-HK" -> Locale.TRADITIONAL_CHINESE
            else -> Locale.forLanguageTag(language)
        }
    }

    /**
     * 根据保存的语言代码获取Locale
     */
    @JvmStatic
    fun getLocale(context: Context): Locale {
        // When nothing is saved, AppUtil's language-country string is the fallback, and it becomes
        // empty if that is null.
        val code: String = LanguageConfig.getLanguageCode(context,
            AppUtil.getLanguageCountry(context).orEmpty())
        return getLocale(code)
    }

    /**
     * 按保存的语言代码更新应用语言
     */
    fun updateApplicationLanguage(context: Context?) {
        // A null context throws at context!!. The fallback here is AppUtil's underscore form
        // rather than the form used by updateLanguage.
        val language: String = LanguageConfig.getLanguageCode(context!!, AppUtil.getLanguageCountryUnderLine(context))
        if (!TextUtils.isEmpty(language)) {
            changeAppLanguage(context, language)
        }
    }

    //根据语言代码直接设置
    fun changeAppLanguage(context: Context, newLanguage: String) {
        if (TextUtils.isEmpty(newLanguage)) {
            return
        }
        updateResources(context, newLanguage)
    }

    //界面语言生效
    private fun updateResources(context: Context, language: String): Context {
        val resources = context.resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        val locale = getLocaleByLanguage(language)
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
        return context
    }

    //获取语言信息
    fun getLocaleByLanguage(language: String): Locale {
        return when (language) {
            "zh-CN" -> Locale.SIMPLIFIED_CHINESE
            "zh-TW", "zh-HK" -> Locale.TRADITIONAL_CHINESE
            "zh" -> Locale.SIMPLIFIED_CHINESE
            else -> {
                // forLanguageTag exists from API 21; below that the code is split on "-". "en-US"
                // gives Locale("en", "US"), "en" gives Locale("en"), and three or more parts fall
                // back to en_US.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Locale.forLanguageTag(language)
                } else {
                    var code = language
                    val languageArr = code.split("-")
                    if (languageArr.size == 2) {
                        Locale(languageArr[0], languageArr[1])
                    } else if (languageArr.size == 1) {
                        Locale(languageArr[0])
                    } else {
                        Locale(DEFAULT_LANGUAGE, DEFAULT_COUNTRY)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun attachBaseContext(context: Context, language: String): Context {
        return updateResource(context, language)
    }

    fun changeLanguage(context: Context, language: String) {
        if (TextUtils.isEmpty(language)) {
            return
        }
        updateResource(context, language)
    }

    fun updateLanguage(context: Context) {
        // Like updateApplicationLanguage, but it goes through getLocale and updateResource and
        // uses AppUtil's non-underscore language-country default.
        val language: String = LanguageConfig.getLanguageCode(context, AppUtil.getLanguageCountry(context).orEmpty())
        if (!TextUtils.isEmpty(language)) {
            changeLanguage(context, language)
        }
    }
}
