package com.sysalor.ad

import com.sysalor.ad.adbase.AdResult

/** The ads that are ready to show: AdLoad takes a cached ad from here before it loads a new one. */
class AdManager private constructor() {
    companion object {
        private val instance: Lazy<AdManager> = lazy { AdManager() }

        fun getInstance() = instance.value
    }

    private val cacheMaxSize = HashMap<String, Int>()

    /** A cached ad of the placement, taken out of the cache; null when none is cached. */
    fun getCache(adPlacementId: String): AdResult? = AdCacheManager.getInstance().removeAd(adPlacementId)

    fun setCacheMaxSize(placementId: String, maxSize: Int) {
        cacheMaxSize[placementId] = maxSize
    }
}
