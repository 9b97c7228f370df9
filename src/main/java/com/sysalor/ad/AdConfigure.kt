/*
 * Keeps the ad module's process-wide settings in one lazily created instance and routes placement,
 * ad-code and strategy JSON to AdPlacement and the supplied AdStrategy. init must run first,
 * because it sets the lateinit context, the resource and the strategy. It then builds the global
 * listener and applies any placement or strategy JSON it is given. Strategy JSON is used twice:
 * once reduced to a per-placement ad config and once passed to the strategy itself.
 */
package com.sysalor.ad

import android.content.Context
import com.sysalor.ad.adbase.AdPlacement
import com.sysalor.ad.adbase.interfaces.AdResource
import com.sysalor.ad.adbase.interfaces.AdStrategy
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.ad.util.adLog
import com.google.firebase.crashlytics.internal.common.bTkO.qyXijSlvm
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

class AdConfigure {
    companion object {
        const val TAG = "广告"
        /**
         * SYNCHRONIZED lazy builds the instance only once, even when several threads read it
         * first.
         */
        val instance: AdConfigure by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdConfigure()
        }
    }

    /**
     * Reading this before init has run throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
        private set
    var isDebug: Boolean = false
        private set
    var isLog: Boolean = false
        private set
    var timeout = 3000L
    var openAd = true
        private set
    var onGlobalListener: NormalAdListener? = null
    private var adResource: AdResource? = null
    private var strategy: AdStrategy? = null

    fun getAdStrategy(): AdStrategy? {
        return strategy
    }

    fun openAd(open: Boolean) {
        openAd = open
    }

    fun init(
        context: Context,
        adResource: AdResource,
        strategy: AdStrategy,
        isDebug: Boolean = false,
        isLog: Boolean = false,
        timeout: Long = 3000,
        placementJson: String = "",
        strategyJson: String = "",
        globalListener: (NormalAdListener.() -> Unit)
    ) {
        this.context = context
        this.adResource = adResource
        this.strategy = strategy
        this.isDebug = isDebug
        this.isLog = isLog
        this.timeout = timeout
        // The caller's block configures the new listener before it is stored, so onGlobalListener
        // holds the configured object.
        val listener = NormalAdListener()
        globalListener(listener)
        this.onGlobalListener = listener
        // The defaults are empty strings, so callers who omit the JSON skip these steps.
        if (placementJson.isNotEmpty()){
            setAdPlacement(placementJson)
        }
        if (strategyJson.isNotEmpty()){
            // Runs before the strategy is handed the same JSON; a JSONException here stops init
            // before setAdStrategy and the log line.
            setAdConfigs(strategyJson)
            setAdStrategy(strategyJson)
        }
        adLog(TAG, "初始化广告模块")
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun addTestDevicesId(context: Context, assetsPath: String) {
        Utils.addTestDevicesId(context,assetsPath)
    }

    /**
     * 设置广告位ID
     */
    fun setAssetPlacement(assetsPath: String) {
        AdPlacement.setAssetPlacement(assetsPath)
    }

    /**
     * 设置广告位ID
     */
    fun setAdPlacement(configJson: String) {
        AdPlacement.setPlacement(configJson)
    }

    /**
     * 设置广告代码
     */
    fun setAdConfig(configJson: String) {
        AdPlacement.setAdConfig(configJson)
    }

    /**
     * 设置广告加载策略
     */
    fun setAdStrategy(strategyJson: String) {
        // The safe call does nothing while strategy is still null, for example before init.
        this.strategy?.setAdStrategy(strategyJson)
    }

    /**
     * Wraps each top-level entry as a one-element array, e.g. {"home":{"type":"max"}} becomes
     * {"home":[{"bl":100,"des":"",…:"max","type":"1"}]}; a missing type becomes "admob".
     */
    private fun setAdConfigs(jsonString: String) {
        val jsonObject = JSONObject(jsonString)
        val resultJson = JSONObject()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Throws if any value is not an object, so nothing reaches AdPlacement for that call.
            val asObject = jsonObject.getJSONObject(key)
            val type = asObject.optString("type", "admob")

            val array = JSONArray()
            val innerJsonObject = JSONObject()
            innerJsonObject.put("bl", 100)
            innerJsonObject.put("des", "")
            innerJsonObject.put(qyXijSlvm.RWfjpgsCW, type)
            innerJsonObject.put("type", "1")
            array.put(innerJsonObject)
            resultJson.put(key, array)
        }
        AdPlacement.setAdConfig(resultJson.toString())
    }

    fun clearAdConfig() {
        AdPlacement.clearAdConfig(true)
    }

    fun updateLanguage() {
        // Does nothing until init has stored an AdResource.
        adResource?.updateLanguage()
    }

    /**
     * 设置广告缓存的个数
     * @param placementId 广告位ID
     * @param maxSize 广告缓存个数
     */
    fun setCacheMaxSize(placementId: String, maxSize: Int) {
        AdManager.getInstance().setCacheMaxSize(placementId, maxSize)
    }
}
