/*
 * Implements LanguageService by handing all work to the shared language utilities, and is
 * registered for ServiceLoader lookup through AutoService. attachBaseContext and changeAppContext
 * find the language code the same way: they read the context's language-country value and pass it
 * to LanguageSPUtil. getSetLanguageCode reads from the App instance instead.
 */
package com.sysalor.quickart.service.language

import android.content.Context
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.LanguageSPUtil
import com.sysalor.common.util.LanguageUtil
import com.sysalor.component.service.language.LanguageService
import com.sysalor.quickart.App
import com.google.auto.service.AutoService

@AutoService(LanguageService::class)
class LanguageServiceImpl : LanguageService {
    override fun getSetLanguageCode(): String {
        return AppUtil.getSetLanguageCode(App.getApp())
    }

    override fun attachBaseContext(context: Context): Context {
        // Updates the application's language before the incoming context is wrapped, so both are
        // set by the same utilities. Callers must use the returned context, not the one they
        // passed in.
        LanguageUtil.updateApplicationLanguage(App.getApp())
        val languageCountryUnderLine = AppUtil.getLanguageCountryUnderLine(context)
        return LanguageUtil.attachBaseContext(
            context,
            LanguageSPUtil.getLanguageCode(context, languageCountryUnderLine)
        )
    }

    override fun changeAppContext(context: Context) {
        val languageCountryUnderLine = AppUtil.getLanguageCountryUnderLine(context)
        val languageCode = LanguageSPUtil.getLanguageCode(context, languageCountryUnderLine)
        LanguageUtil.changeAppLanguage(context, languageCode)
    }
}
