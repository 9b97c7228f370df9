/*
 * A selectable language entry whose code joins the language and an optional country.
 */
package com.sysalor.quickart.bean

import android.text.TextUtils

data class LanguageBean(var select: Boolean = false,
    var displayName: String,
    var language: String,
    var country: String = "") {

    fun getCode(): String {
        // "pt" with "BR" gives "pt-BR"; an empty country gives "pt".
        return if (TextUtils.isEmpty(country)) {
            language
        } else {
            "$language-$country"
        }
    }
}
