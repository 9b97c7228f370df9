/*
 * Decides whether an ad placement may show an ad, using per-placement strategies and an in-memory
 * count of shows. getAdStrategyConfig must run first to fill the strategy map. Until then,
 * showAdStrategy refuses every placement, while adStrategyIsOpen still allows two uses.
 * putAdShowCount raises the counts that both checks compare with adCount, where 0 means no limit.
 * Counts live only in the single lazy instance and are not reset when strategies reload.
 */
package com.sysalor.quickart.ad

import com.sysalor.ad.adbase.interfaces.AdStrategy
import com.sysalor.common.util.AssetsUtil
import com.sysalor.faceplus.ad.AdStrategyBean
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.AdConfigBean
import com.sysalor.quickart.bean.ad.AdPlacementBean
import com.sysalor.quickart.firebase.RemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject
import timber.log.Timber
import kotlin.random.Random

class AdStrategyConfig : AdStrategy {
    companion object {
        private const val TAG = "广告策略"
        val instance by lazy { AdStrategyConfig() }
    }

    /**
     * Keyed by placement id and replaced as a whole on each getAdStrategyConfig call.
     */
    private val adStrategy: HashMap<String, AdStrategyBean> = HashMap()
    /**
     * Recorded shows per placement id; a missing key means zero.
     */
    private val adStrategyUseInfo = HashMap<String, Int>()


    override fun adStrategyIsOpen(adPlacementId: String): Boolean {
        val strategyBean: AdStrategyBean? = adStrategy[adPlacementId]

        var useTimes = adStrategyUseInfo[adPlacementId]
        if (useTimes == null) {
            useTimes = 0 //第一次使用
        }
        // Example: with adCount 3 the placement is open for useTimes 0, 1 and 2. With adCount 0 it
        // is always open. With no strategy the limit falls back to 2, and no random draw applies
        // here.
        return (strategyBean?.adCount == 0) || useTimes < (strategyBean?.adCount ?: 2)
    }

    suspend fun getAdConfig(): AdConfigBean {
        val map = JsonObject()
        // Every placement id gets one entry with the same fixed placement values, whatever its
        // strategy holds; the call also stores the strategies as a side effect.
        getAdStrategyConfig().forEach {
            val placementBean = AdPlacementBean(100, "", "admob", "1")
            val array = JsonArray()
            array.add(JsonParser.parseString(Gson().toJson(placementBean)))
            map.add(it.key, array)
        }
        return AdConfigBean("en", map)
    }

    suspend fun getAdStrategyConfig(): MutableMap<String, AdStrategyBean> {
        val cfg = RemoteConfig.getInstance()
        // FirebaseRemoteConfig returns an empty string for an unknown key, so an unset or empty
        // remote value falls back to the bundled asset.
        var adStrategyFile: String =
            FirebaseRemoteConfig.getInstance().getString("AdStrategy")

        if (adStrategyFile.isNotEmpty()) {
            Timber.tag("策略").d("使用Firebase广告策略")
        }
        if (adStrategyFile.isEmpty()) {
            Timber.tag("策略").d("使用本地广告策略")
            adStrategyFile = AssetsUtil.getAssetsFile(
                App.getContext(),
                "ad/NormalAdPlacementConfig.json"
            )
        }

        // JSONObject throws on malformed text, so a bad remote or asset string fails the call
        // before the stored strategies are changed.
        val json = JSONObject(adStrategyFile)
        val map: HashMap<String, AdStrategyBean> = HashMap()
        // Each top-level value is parsed on its own; a null parse result is skipped.
        json.keys().forEach { placementId ->
            Gson().fromJson(json.getString(placementId), AdStrategyBean::class.java)
                ?.let {
                    map[placementId] = it
                }
        }
        // The extra entries are merged last, so putAll replaces any main entry with the same id;
        // any failure is logged and the main map is kept.
        try {
            val extra = AssetsUtil.getAssetsFile(App.getContext(), "ad/ExtraAdShowConfig.json")
            map.putAll(cfg.parseAdStrategies(extra))
        } catch (e: Throwable) {
            e.printStackTrace()
            Timber.tag("广告").d("ExtraDefaultAdPlacementConfig.json 不存在")
        }


        // 每次更新都要清除上一次广告位信息的配置
        adStrategy.clear()
        adStrategy.putAll(map)
        return map
    }

    /**
     * 作用：记录广告位展示的次数
     * 1. 广告位的第一次使用逻辑
     * 2. 非第一次使用逻辑
     */
    fun putAdShowCount(adPlacementId: String) {
        var useTimes = adStrategyUseInfo[adPlacementId]
        if (useTimes == null) {
            useTimes = 0
        }
        // The first show stores 1.
        adStrategyUseInfo[adPlacementId] = useTimes + 1
    }

    override fun showAdStrategy(adPlacementId: String): Boolean {
        val strategyBean: AdStrategyBean? = adStrategy[adPlacementId]
        // Unlike adStrategyIsOpen, a placement with no strategy never shows.
        if (strategyBean == null) {
            Timber.tag(TAG).d("当前广告位:$adPlacementId, 策略为空，不展示广告")
            return false
        }
        Timber.tag(TAG).d("广告展示策略配置placementId:${adPlacementId}, $strategyBean")

        var useTimes = adStrategyUseInfo[adPlacementId]
        if (useTimes == null) {
            useTimes = 0
        }

        // The upper bound is exclusive, so the draw is 1..100. An adRandom of 50 passes 50 of the
        // 100 draws, 100 or more always passes, and 0 never does.
        val random = Random.nextInt(1, 101)
        val isShowRandom = random <= strategyBean.adRandom
        Timber.tag(TAG).d("随机到的数random:${random}, 配置的AdRandom：${strategyBean.adRandom}")
        return if (isShowRandom) {
            // Example: adCount 3 hides the ad at useTimes 3 or more, even after a passing draw.
            // adCount 0 never limits, and useTimes 0 always passes the count check.
            val showAd = !(strategyBean.adCount != 0 && useTimes != 0 && useTimes >= strategyBean.adCount)
            Timber.tag(TAG)
                .d("" + (if (showAd) "展示" else "不展示") + "广告，当前次数:$useTimes, 配置次数:${if (strategyBean.adCount == 0) "无限制" else "${strategyBean.adCount}"}")
            showAd
        } else {
            Timber.tag(TAG)
                .d("随机到的数random:$random,不在配置的随机数区间内:adRandom:${strategyBean.adRandom}, 不展示广告")
            false
        }
    }
}
