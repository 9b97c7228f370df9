/*
 * Forwards locale context calls to a loaded LanguageService, with fallbacks when none is loaded:
 * attachBaseContext hands back the given context unchanged, and getSetLanguageCode returns null.
 */
package com.sysalor.component.service.language.wrap

import android.content.Context
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.language.LanguageService

object LanguageServiceWrap {

    private val service = AutoServiceUtil.load(LanguageService::class.java)

    fun attachBaseContext(context: Context): Context {
        return service?.attachBaseContext(context) ?: context
    }

    fun changeAppContext(context: Context) {
        service?.changeAppContext(context)
    }

    fun getSetLanguageCode(): String? =
        service?.getSetLanguageCode()
}
