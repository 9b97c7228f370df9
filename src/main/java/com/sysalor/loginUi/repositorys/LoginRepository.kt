/*
 * Prepares the phone-number login requests: token lookup, sending a message code and checking that
 * code. Each method fills a fresh map with the shared fields from QuickArtApi. It then adds a
 * Blowfish-encrypted "decrypt" field built from the phone number and a timestamp, and sends the
 * map through the cached ApiService. Results come back as LiveData for the caller to observe, and
 * getInstance supplies the single shared instance.
 */
package com.sysalor.loginUi.repositorys

import android.content.Context

import androidx.lifecycle.LiveData

import com.sysalor.common.util.BlowfishManager
import com.sysalor.common.util.DateUtil
import com.sysalor.common.bean.BaseResponse
import com.sysalor.loginUi.api.ApiResponse
import com.sysalor.loginUi.api.QuickArtApi
import com.sysalor.loginUi.api.RetrofitManager
import com.sysalor.loginUi.bean.TokenBean

import java.util.HashMap
import java.util.Locale

class LoginRepository {
    internal fun getToken(
        context: Context,
        phoneNumber: String
    ): LiveData<ApiResponse<TokenBean>> {
        val map =
            HashMap<String, String>()
        QuickArtApi.addMap(context, map)
        // The timestamp is 14 digits, from year to second, with no separators. It is joined to the
        // phone number with '#' before encryption, giving phone#yyyyMMddHHmmss.
        val currentTime =
            DateUtil.getCurrentTime("yyyyMMddHHmmss", Locale.CHINA)
        map["decrypt"] =
            BlowfishManager.BRIDGELI_CN.encryptString("$phoneNumber#$currentTime")
        return RetrofitManager.apiService.getTokenInfo(map)
    }

    internal fun sendMsgCode(
        context: Context,
        phoneNumber: String
    ): LiveData<ApiResponse<BaseResponse<String>>> {
        val map =
            HashMap<String, String>()
        QuickArtApi.addMap(context, map)
        val currentTime =
            DateUtil.getCurrentTime("yyyyMMddHHmmss", Locale.CHINA)
        map["decrypt"] =
            BlowfishManager.BRIDGELI_CN.encryptString("$phoneNumber#$currentTime")
        return RetrofitManager.apiService.getMessageCode(map)
    }

    internal fun verificationMsgCode(
        context: Context,
        phoneNumber: String,
        verificationCode: String
    ): LiveData<ApiResponse<BaseResponse<String>>> {
        val map =
            HashMap<String, String>()
        QuickArtApi.addMap(context, map)
        val currentTime =
            DateUtil.getCurrentTime("yyyyMMddHHmmss", Locale.CHINA)
        // Here the plaintext has three '#'-separated fields: the phone number, the timestamp, and
        // then the entered code.
        map["decrypt"] =
            BlowfishManager.BRIDGELI_CN.encryptString("$phoneNumber#$currentTime#$verificationCode")
        return RetrofitManager.apiService.verificationMsgCode(map)
    }

    companion object {
        private var instance: LoginRepository? = null

        //DCL单例模式
        fun getInstance(): LoginRepository {
            if (instance ==
                null
            ) {
                synchronized(this) {
                    if (instance == null) {
                        instance =
                            LoginRepository()
                    }
                }
            }
            return instance!!
        }
    }
}
