/*
 * Reads and writes string values in the "QuickArt" shared preferences file. The language code is
 * kept under the key "LANGUAGE". This is the same file SPUtil uses, so the two share one key
 * space. A null or empty key makes a read return defaultValue and a write do nothing. Any
 * exception is swallowed.
 */
package com.sysalor.common.util

import android.content.Context
import android.text.TextUtils

object LanguageSPUtil {
    private const val SP_NAME = "QuickArt"
    private const val SP_LANGUAGE = "LANGUAGE"

    @JvmStatic
    fun getSP(context: Context, key: String?, defaultValue: String): String {
        try {
            if (TextUtils.isEmpty(key)) {
                return defaultValue
            }
            val sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            // getString returns defaultValue when the key is absent.
            return sharedPreferences.getString(key, defaultValue).toString()
        } catch (e: Exception) {
        }
        return defaultValue
    }

    @JvmStatic
    fun setSP(context: Context, key: String?, value: String?) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            editor.putString(key, value)
            // apply() updates the in-memory values at once and writes to disk asynchronously.
            editor.apply()
        } catch (e: Exception) {
        }
    }

    fun getLanguageCode(
        applicationContext: Context,
        defaultValue: String
    ): String {
        return getSP(applicationContext, SP_LANGUAGE, defaultValue)
    }

    fun setLanguageCode(applicationContext: Context, languageCode: String) {
        setSP(applicationContext, SP_LANGUAGE, languageCode)
    }
}
