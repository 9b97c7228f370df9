/*
 * Fills a caller-supplied string map with the fields that every login request shares: app type,
 * channel, user id, language and country settings, OS and device details, app version and screen
 * resolution. Keys already present in the map are overwritten.
 */
package com.sysalor.loginUi.api

import android.content.Context

import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.loginUi.LoginManager

object QuickArtApi {
    /**
     * Some values go out twice under different keys: country and languagecode, and vercode and
     * verCode. The + "" appends turn each value into a String, so a null result would be sent as
     * the text "null".
     */
    fun addMap(context: Context, params: MutableMap<String, String>) {
        params["ADsupport"] =""
        params["appType"] =LoginManager.APP_TYPE.toString()
        params["batchId"] =LoginManager.FLAVOR_CHANNEL
        params["country"] = AppUtil.getSetLanguageCountry(context) + ""
        params["language"] =AppUtil.getSetLanguageCode(context)
        params["languagecode"] = AppUtil.getSetLanguageCountry(context) + ""
        params["pver"] =AppUtil.getOSRelease() + ""
        params["userid"] = LoginManager.USER_ID
        params["countryCode"] =AppUtil.getSetCountryCode(context)
        params["vercode"] ="" + AppUtil.getAppVersionCode(context).toString()
        params["verCode"] ="" + AppUtil.getAppVersionCode(context).toString()
        params["resolution"] ="" + DimenUtil.getPhoneResolution(context)
        params["osModel"] =AppUtil.getOSModel() + ""
        params["osBrand"] =AppUtil.getOSBrand() + ""
        params["androidId"] =AppUtil.getAndroidId(context) + ""
    }
}
