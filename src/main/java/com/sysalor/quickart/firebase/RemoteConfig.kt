/*
 * Reads and refreshes Firebase Remote Config values through a lazily created singleton.
 * parseAdStrategies turns a JSON object keyed by placement into AdStrategyBean values.
 * getVipStrategy decodes one stored remote string into a VipStrategyBean. The two fetchConfig
 * overloads fetch and activate new values: one retries on failure, and the other reports through
 * callbacks on the main thread.
 */
package com.sysalor.quickart.firebase

import android.os.SystemClock
import android.text.TextUtils

import com.sysalor.common.analytics.analysis
import com.sysalor.faceplus.ad.AdStrategyBean
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.VipStrategyBean
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlin.LazyThreadSafetyMode

import org.json.JSONObject

import timber.log.Timber

class RemoteConfig {
    companion object {
        val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteConfig() }
        fun getInstance(): RemoteConfig {
            return instance.value
        }
    }

    /**
     * 解析广告策略
     */
    fun parseAdStrategies(json: String): Map<String, AdStrategyBean> {
        // Any exception returns a fresh empty map, so entries parsed before the error are dropped
        // too.
        try {
            val jsonObject = JSONObject(json)
            val map = HashMap<String, AdStrategyBean>()
            for (key in jsonObject.keys()) {
                // Each value is taken as a string and parsed again by Gson, so one malformed entry
                // ends the whole parse.
                val data = Gson().fromJson(jsonObject.getString(key), AdStrategyBean::class.java)
                data?.let {
                    map[key] = data
                }
            }
            return map
        } catch (e: Exception) {
        }
        return hashMapOf()
    }

    /**
     * 获取VIP策略
     */
    fun getVipStrategy(): VipStrategyBean? {
        val m = FirebaseRemoteConfig.getInstance()
        val string = m.getString("Configure_payment_ID_by_country_2021")
        Timber.tag("VipStrategyConfig").d(" : $string")
        // An empty or missing value returns null without parsing, and malformed JSON also falls
        // through to null.
        if (!TextUtils.isEmpty(string)) {
            try {
                return Gson().fromJson(string, VipStrategyBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 请求Firebase参数
     */
    fun fetchConfig(retryCount: Int) {
        // retryCount is the number of attempts left. Starting at 3, only the first attempt logs
        // the request event, and failures retry at 2, then 1, stopping at 0.
        if (retryCount <= 0) {
            return
        }
        val m = FirebaseRemoteConfig.getInstance()
        // Defaults answer reads until fetched values are activated, so every listed key has a
        // value even before a successful fetch.
        m.setDefaultsAsync(hashMapOf<String, Any?>().apply {
            put("close_ad", false)
            put("Configure_payment_ID_by_country", "")
            put("Configure_payment_ID_by_country_2021", "")
            put("prompt_vip", false)
            put("Start_page", false)
            put("Remove_watermark", false)
            put("gift_box_switch", false)
            put("fun_payment_method", false)
            put("ADSystemSwitch", true)
            put("cartoon_template", 4)
        })
        if (retryCount == 3) {
            App.getApp().analysis("Firebase_策略请求")
        }
        m.fetchAndActivate().addOnSuccessListener {
            App.getApp().analysis("Firebase_请求成功")
        }
        m.fetchAndActivate().addOnFailureListener {
            // Waits 300 ms on the listener's thread before the next attempt, which starts with
            // retryCount one lower.
            SystemClock.sleep(300)
            fetchConfig(retryCount - 1)
        }
    }

    /**
     * Fetches and activates the remote values; then onSuccess runs on the main thread, or
     * onFailure when the fetch fails. Disposing stops the callback.
     */
    fun fetchConfig(onSuccess: () -> Unit, onFailure: () -> Unit): Disposable =
        Completable.create { emitter ->
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnSuccessListener { emitter.onComplete() }
                .addOnFailureListener { emitter.tryOnError(it) }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess() }, { onFailure() })
}
