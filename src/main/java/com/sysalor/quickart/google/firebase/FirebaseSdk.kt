/*
 * Starts Firebase for the app and manages push topic subscriptions. init sets up FirebaseApp
 * before remote config and analytics, tags analytics with the app UUID and caches the analytics
 * instance ID in shared preferences under ID. subScribeFireBaseTopic derives a language topic and
 * a language-country topic from the device locale, plus a numeric version topic. It unsubscribes
 * from topics saved on an earlier run once they differ and saves the new ones. It then subscribes
 * to all three topics, or, for models flagged by PushIncludeListCheckUtils, unsubscribes from the
 * two language topics.
 */
package com.sysalor.quickart.google.firebase

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.sysalor.quickart.App
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.quickart.utils.PushIncludeListCheckUtils
import com.sysalor.common.util.SPUtil
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging

object FirebaseSdk {

    const val ID = "firebase_id"

    fun init(context: Context) {
        // This must run first, because the remote config and analytics calls below use the default
        // FirebaseApp.
        FirebaseApp.initializeApp(context)
        FirebaseRemoteConfigs.init()
        val uuid = AppUtil.getUuid()
        FirebaseAnalytics.getInstance(context).setUserId(uuid)
        // The instance ID arrives asynchronously and is saved only when the task succeeded with a
        // non-null result.
        FirebaseAnalytics.getInstance(context).appInstanceId.addOnCompleteListener {
            try {
                if (it.isSuccessful) {
                    val result = it.result
                    if (result != null) {
                        SPUtil.setSP(ID, result)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun initToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.d("token", "fms token:" + task.result)
            }
        }
    }

    fun subScribeFireBaseTopic() {
        val langCountry = AppUtil.getLanguage(App.getApp())
        // For example, "en-GB" gives "en_US", "zh-CN" or "zh" gives "zh_CN", any other zh value
        // such as "zh-HK" gives "zh_TW", and "fr-CA" gives "fr".
        val language = langCountry.let {
            when {
                it.startsWith("en") -> "en_US"
                it.startsWith("zh") -> {
                    when (it) {
                        "zh-CN",
                        "zh",
                        -> "zh_CN"
                        else -> {
                            "zh_TW"
                        }
                    }
                }
                else -> {
                    it.split("-".toRegex())[0]
                }
            }
        }
        val versionName = "2.3.2.0"
        val versionNameCastNum = DimenUtil.getVersionNameCastNum(versionName)
        // A stored 0 or empty string means no topic was recorded yet, and the matching branch
        // below then only saves the current value.
        val oldVersionName = SPUtil.getSP("TOPIC_VERSION_NAME", 0)
        val oldLang = SPUtil.getSP("TOPIC_LANG", "")
        val oldLangCountry = SPUtil.getSP("TOPIC_LANG_COUNTRY", "")
        try {
            val firebaseMessage = FirebaseMessaging.getInstance()
            //语言
            if (TextUtils.isEmpty(oldLang)) {
                SPUtil.setSP("TOPIC_LANG", language)
            } else {
                if (oldLang != language) {
                    // The previous topic is dropped only when the saved value differs from the
                    // current one; equal values keep their subscription.
                    firebaseMessage.unsubscribeFromTopic(oldLang ?: "")
                    SPUtil.setSP("TOPIC_LANG", language)
                }
            }
            //语言+国家
            if (TextUtils.isEmpty(oldLangCountry)) {
                SPUtil.setSP("TOPIC_LANG_COUNTRY", langCountry)
            } else {
                if (oldLangCountry != langCountry) {
                    firebaseMessage.unsubscribeFromTopic(oldLangCountry ?: "")
                    SPUtil.setSP("TOPIC_LANG_COUNTRY", langCountry)
                }
            }
            //版本号
            if (oldVersionName == 0) {
                SPUtil.setSP("TOPIC_VERSION_NAME", versionNameCastNum)
            } else {
                if (oldVersionName != versionNameCastNum) {
                    // The version topic name is the numeric form turned into a string, the same
                    // form subscribed below.
                    firebaseMessage.unsubscribeFromTopic(oldVersionName.toString())
                    SPUtil.setSP("TOPIC_VERSION_NAME", versionNameCastNum)
                }
            }
            // 敏感机型也需要取消订阅
            if (PushIncludeListCheckUtils.isIncludePhoneModel()) {
                firebaseMessage.unsubscribeFromTopic(language)
                firebaseMessage.unsubscribeFromTopic(langCountry)
            } else {
                firebaseMessage.subscribeToTopic(language)
                firebaseMessage.subscribeToTopic(langCountry)
                firebaseMessage.subscribeToTopic(versionNameCastNum.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
