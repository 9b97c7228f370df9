/*
 * Keeps an in-memory cache of successfully loaded ads, matched by their placement id. preloadAd
 * loads ads through AdLoad.loadAd and adds each success to the list. removeAd hands a cached ad
 * out and drops it from the cache. removeAdsByPlacement and destroyAll pass cached ads to
 * AdLoad.destroy before discarding them. All methods share the one `ads` list, reached through the
 * lazily created singleton.
 */
package com.sysalor.ad

import android.annotation.SuppressLint
import android.app.Activity
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.util.adLog
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flatMapConcat

class AdCacheManager {
    companion object {

        private val instance: Lazy<AdCacheManager> = lazy { AdCacheManager() }

        fun getInstance() = instance.value
    }

    /**
     * Holds only successful results; failed loads are logged and never stored.
     */
    private var ads = mutableListOf<AdResult.SuccessAdResult>()

    /**
     * 获取广告并移除
     */
    fun removeAd(adPlacementId: String): AdResult.SuccessAdResult? {
        // Takes the first match in insertion order, so the oldest cached ad for a placement is
        // returned first; it is null when none matches.
        val ad =
            ads.firstOrNull { success -> success.adBean.placement == adPlacementId }?.apply {
                ads.remove(this)
            }
        logCacheInfo()
        return ad
    }

    /**
     * 是否有缓存的广告可显示
     */
    fun hasAd(adPlacementId: String): Boolean {
        // Even when an ad is cached, this returns false if AdLoad.showAdByStrategy rejects the
        // placement.
        return if (AdLoad.showAdByStrategy(adPlacementId)) {
            return ads.any { adResult -> adResult.adBean.placement == adPlacementId }
        } else {
            false
        }
    }

    /**
     * 打印当前缓存
     */
    fun logCacheInfo() {
        adLog("广告缓存", "当前缓存信息------>")
        ads.forEach {
            adLog("广告缓存", it.adBean.info())
        }
        adLog("广告缓存", "打印缓存信息结束------>")
    }

    /**
     * 加载传入的广告图id
     */
    @SuppressLint("BinaryOperationInTimber")
    suspend fun preloadAd(vararg adPlacementIds: String) {
        try {
            val activity: Activity? = AdLoad.activity
            // Without a current activity nothing is loaded and the call returns quietly.
            if (activity == null) return
            flow {
                adPlacementIds.forEach { adPlacementId ->
                    val size =
                        ads.count { success ->
                            success.adBean.placement == adPlacementId
                        }
                    // Caps the cache at one ad per placement, so a placement that already has an
                    // ad is skipped rather than loaded again.
                    if (size >= 1) {
                        adLog("广告缓存", "${adPlacementId}已达到最大缓存数量")
                    } else {
                        if (AdLoad.adStrategyIsOpen(adPlacementId)) {
                            emit(adPlacementId)
                        } else {
                            adLog("广告缓存", "${adPlacementId}广告策略已限制展示，不进行预加载")
                        }
                    }
                }
            }.flatMapConcat { adPlacementId: String ->
                AdLoad.loadAd(activity, adPlacementId, true)
            }.catch {}.collect { result ->
                if (result is AdResult.SuccessAdResult) {
                    ads.add(result)
                    logCacheInfo()
                } else {
                    adLog("广告", "${result.adBean.placement}${result.msg}");
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 移除指定广告id的缓存
     */
    fun removeAdsByPlacement(adPlacementId: String) {
        ads.filter { it.adBean.placement == adPlacementId }.forEach {
            AdLoad.destroy(it)
        }
        // Builds a new list instead of removing in place, after the matching ads were destroyed
        // above.
        ads = ads.filter {
            it.adBean.placement != adPlacementId
        }.toMutableList()
        logCacheInfo()
    }

    /**
     * 释放所有的广告缓存
     */
    fun destroyAll() {
        ads.forEach {
            AdLoad.destroy(it)
        }
        // Clears only after every ad has been passed to AdLoad.destroy.
        ads.clear()
    }
}
