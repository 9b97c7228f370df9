package com.sysalor.component.service.language

import android.content.Context

/**
 * LanguageServiceWrap looks this up at runtime through AutoServiceUtil.
 */
interface LanguageService {

    /**
     * Attach base context.
     */
    fun attachBaseContext(context: Context): Context

    /**
     * Change context for application.
     */
    fun changeAppContext(context: Context)

    /**
     * Get the set language code.
     */
    fun getSetLanguageCode(): String
}
