/*
 * Keeps ad strategies and show counts for each placement in one shared instance, and decides
 * whether a placement may show an ad. getAdConfig loads strategies from the Firebase Remote Config
 * key, or from bundled JSON when that key is empty, and adds the language entries from AdJson on
 * top. It then replaces adStrategyMap and builds an AdConfigBean with one placement entry per key.
 * recordShow raises a count and saves the whole count map under "AD_SHOW_TIMES", and restoreRecord
 * reads it back only on the same date. isConfigured and isAvailable read only the in-memory maps,
 * so they see no strategies until getAdConfig or setAdStrategy has filled them. Saving and
 * restoring counts run in GlobalScope coroutines that may finish after the calling method returns.
 */
package com.sysalor.quickart.ad

import android.util.Log
import androidx.arch.core.internal.pN.EFGsW
import com.sysalor.ad.adbase.interfaces.AdStrategy
import com.sysalor.quickart.App
import com.sysalor.common.util.SPUtil
import com.sysalor.faceplus.ad.AdStrategyBean
import com.sysalor.quickart.bean.AdConfigBean
import com.sysalor.quickart.bean.ad.AdPlacementBean
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * 广告展示策略
 */
class AdStrategyImpl private constructor() : AdStrategy {

    /**
     * Strategies keyed by placement id. getAdStrategyMap replaces all of them; setAdStrategy
     * clears them and then adds the parsed ones.
     */
    private var adStrategyMap = HashMap<String, AdStrategyBean>()
    /**
     * Show counts keyed by placement id. It is a var because restoreRecord swaps in a whole new
     * map.
     */
    private var adStrategyInfo = HashMap<String, Int>()

    companion object {
        const val TAG = "广告策略"
        // Created lazily on first access; the private constructor makes this the only instance.
        val instance: AdStrategyImpl by lazy { AdStrategyImpl() }
    }

    /**
     * 获取广告策略Map
     *
     * @return
     */
    private suspend fun getAdStrategyMap(): Map<String, AdStrategyBean> {
        val map = getAdStrategy()
        // Clears and refills the existing map in place instead of assigning a new reference.
        adStrategyMap.clear()
        adStrategyMap.putAll(map)
        return map
    }

    /**
     * 获取广告策略,从firebase的remoteConfig中取
     */
    private suspend fun getAdStrategy(): HashMap<String, AdStrategyBean> = withContext(Dispatchers.IO) {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        var json = firebaseRemoteConfig.getString("Configure_AD_ID_by_country")
        if (json.isEmpty()) {
            json = AdJson.AD_STRATEGY_GP
        }
        Log.d("AdStrategy", "json:$json")
        val map = HashMap<String, AdStrategyBean>()
        // If parsing throws partway, the entries added before the failure stay in the map. The
        // language entries below are still merged.
        runCatching {
            val obj = JSONObject(json)
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Each value must be a nested JSON object; its text is then parsed by Gson into an
                // AdStrategyBean.
                val value = obj.getString(key)
                val adStrategyBean = Gson().fromJson(value, AdStrategyBean::class.java)
                if (adStrategyBean != null) {
                    map[key] = adStrategyBean
                }
            }
        }.onFailure {
            it.printStackTrace()
        }

        //语言相关的广告配置
        val jsonGpLanguage = AdJson.AD_STRATEGY_GP_LANGUAGE
        runCatching {
            val obj = JSONObject(jsonGpLanguage)
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = obj.getString(key)
                val adStrategyBean = Gson().fromJson(value, AdStrategyBean::class.java)
                if (adStrategyBean != null) {
                    // Language entries are added second, so one with the same key as a remote
                    // entry overwrites it.
                    map[key] = adStrategyBean
                }
            }
        }.onFailure {
            it.printStackTrace()
        }

        //恢复广告展示次数记录
        restoreRecord()
        return@withContext map
    }

    /**
     * 根据广告策略生成广告配置
     * @param strategyJson
     * @return
     */
    @Throws(JSONException::class)
    fun getAdConfigByStrategy(strategyJson: String): String {
        val obj = JSONObject(strategyJson)
        // This local map shadows the field, so this method never changes the stored strategies.
        val adStrategyMap = HashMap<String, AdStrategyBean>()

        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = obj.getString(key)

            val adStrategyBean = Gson().fromJson(value, AdStrategyBean::class.java)
            if (adStrategyBean != null) {
                adStrategyMap[key] = adStrategyBean
            }
        }

        val adListJson = JsonObject()

        adStrategyMap.entries.forEach {
            val strategyBean = it.value
            // Every placement gets the fixed values 100, "" and "1"; only the type comes from the
            // strategy.
            val adPlacementBean = AdPlacementBean(100, "", strategyBean.type, "1")
            val ss = JsonArray()
            ss.add(JsonParser.parseString(Gson().toJson(adPlacementBean)))
            adListJson.add(it.key, ss)
        }
        // Returns only the adListJson text of a bean built with "en".
        return AdConfigBean(adListJson, "en").adListJson
    }

    /**
     * 获取广告配置
     */
    suspend fun getAdConfig(): AdConfigBean = withContext(Dispatchers.IO) {

        //获取广告策略
        val adStrategy = getAdStrategyMap()

        val adListList = JsonObject()

        adStrategy.entries.forEach {
            // Unlike getAdConfigByStrategy, the type here is one fixed value, so every key gets an
            // identical placement entry.
            val adPlacementBean = AdPlacementBean(100, "", EFGsW.CRUYHi, "1")
            val ss = JsonArray()
            ss.add(JsonParser.parseString(Gson().toJson(adPlacementBean)))

            adListList.add(it.key, ss)
        }

        return@withContext AdConfigBean(adListList, "en")
    }

    /**
     * 记录广告展示次数
     *
     * @param adPlacementId 广告位ID
     */
    fun recordShow(adPlacementId: String) {
        // Runs asynchronously. The map is wrapped in MapData so that Gson can read it back as a
        // HashMap.
        GlobalScope.launch {
            var times = adStrategyInfo[adPlacementId] ?: 0
            times++
            adStrategyInfo[adPlacementId] = times
            // Writes the whole map on each call. For example, with {a=2}, recordShow("a") stores
            // {"data":{"a":3}}.
            SPUtil.setSP("AD_SHOW_TIMES", Gson().toJson(MapData(adStrategyInfo)))
        }
    }

    /**
     * 广告在策略中并且未到已展示最大次数
     *
     * @param adPlacementId 广告位ID
     * @return
     */
    override fun isAvailable(adPlacementId: String): Boolean {
        if (App.getApp().isVip) {
            return false
        }

        val adStrategyBean = adStrategyMap[adPlacementId]
        val showTimes = adStrategyInfo[adPlacementId] ?: 0
        // True when a strategy has adCount 0 and a non-zero adRandom, meaning no limit. It is also
        // true when the count is below adCount (2 if there is no strategy) and adRandom is not 0.
        // With no strategy, one show gives 1<2, so true, and two shows give false. adCount 3 with
        // adRandom 0 is always false.
        return if ((adStrategyBean != null && adStrategyBean.adCount == 0 && adStrategyBean.adRandom != 0) ||
            (showTimes < (adStrategyBean?.adCount ?: 2) && !(adStrategyBean != null && adStrategyBean.adRandom == 0))
        ) {
            true
        } else {
            false
        }
    }

    override fun isConfigured(adPlacementId: String): Boolean {
        if (App.getApp().isVip) {
            return false
        }

        //判断广告是否在广告配置存在，如果不存在，则直接返回false
        val bean = adStrategyMap[adPlacementId] ?: return false

        val showTimes = adStrategyInfo[adPlacementId] ?: 0
        // Yields 1 to 100, so adRandom 0 never passes and 100 or more always passes. adRandom 30
        // passes on 30 of the 100 values.
        val dice = Random.nextInt(1, 101)

        if (dice <= bean.adRandom) {//展示概率
            // adCount 0 means no limit. With adCount 3, counts 0 to 2 pass and a count of 3 fails.
            if (bean.adCount == 0 || showTimes == 0 || showTimes < bean.adCount) {//最大展示次数
                return true
            }
        }
        return false
    }

    override fun setAdStrategy(strategyJson: String) {
        //然后清除原有的广告策略集
        adStrategyMap.clear()

        //重新设置广告策略集
        val obj = JSONObject(strategyJson)

        val adStrategyMap = HashMap<String, AdStrategyBean>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = obj.getString(key)
            val adStrategyBean = Gson().fromJson(value, AdStrategyBean::class.java)
            if (adStrategyBean != null) {
                adStrategyMap[key] = adStrategyBean
            }
        }

        this.adStrategyMap.putAll(adStrategyMap)
    }

    /**
     * 清除展示记录
     * @param placement
     */
    fun clearRecord(placement: String) {
        // Sets the count to 0 instead of removing it. The stored copy changes only on the next
        // recordShow.
        adStrategyInfo[placement] = 0
    }

    /**
     * 恢复广告展示次数记录
     * 同一天才恢复数据
     */
    private fun restoreRecord() {
        GlobalScope.launch {
            if (App.isSameDate()) {
                val showTimes = SPUtil.getSP("AD_SHOW_TIMES", "")
                if (!showTimes.isNullOrEmpty()) {
                    try {
                        // Replaces the map object, so any counts recorded in memory before this
                        // runs are discarded.
                        adStrategyInfo = Gson().fromJson(showTimes, MapData::class.java).data
                    } catch (e: Exception) {
                        adStrategyInfo = HashMap()
                        e.printStackTrace()
                    }

                }
            } else {
                // On a different date only the stored counts are cleared; the in-memory map is
                // left as it is.
                SPUtil.setSP("AD_SHOW_TIMES", "")
            }
        }
    }

    /**
     * Wrapper that gives Gson a concrete map type to serialize and restore.
     */
    data class MapData(val data: HashMap<String, Int>)
}
