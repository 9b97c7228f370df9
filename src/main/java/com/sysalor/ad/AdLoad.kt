package com.sysalor.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdPlacement
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.AdResult.SuccessAdResult
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.adbase.interfaces.AdListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Ad loading manager
 */
object AdLoad {
    /**
     * Also used as the default activity for the show methods, so they do nothing after
     * unregister() unless one is passed.
     */
    var activity: Activity? = null
    /**
     * Falls back to the configured context when no activity is registered, so default arguments
     * still resolve after unregister().
     */
    val context: Context
        get() = activity ?: AdConfigure.instance.context

    /**
     * Register activity
     */
    fun register(activity: Activity) {
        // Replaces any previously registered activity; only one is held at a time.
        this.activity = activity
    }

    /**
     * Unregister activity
     */
    fun unregister() {
        // Clearing the reference stops this object from holding a finished activity; an activity
        // registered since then is still running and stays. System.gc() is only a request to the
        // runtime.
        val current = this.activity
        if (current == null || current.isFinishing || current.isDestroyed) {
            this.activity = null
        }
        System.gc()
    }

    /**
     * Wrapper API
     * @param context Context?
     * @param adPlacementId String
     * @param skipCache Boolean = false
     * @return Flow<AdResult>
     */
    suspend fun loadAd(
        context: Context? = AdLoad.context,
        adPlacementId: String,
        skipCache: Boolean = false
    ): Flow<AdResult> {
        // The reference is read right after it is made while the caller still holds the context,
        // so get() returns the argument itself and this acts only as a null check.
        return WeakReference(context).get()?.let {
            loadAd(it, arrayOf(adPlacementId), skipCache)
        } ?: api().emptyAdResult("context is null")
    }

    /**
     * Wrapper API
     * @param context Context?
     * @param adPlacementId String
     * @param skipCache Boolean = false
     * @param callBack Function1<AdResult, Unit>?
     */
    fun load(
        context: Context? = AdLoad.context,
        adPlacementId: String,
        skipCache: Boolean = false,
        callBack: ((AdResult) -> Unit)?
    ) {
        val mContext = WeakReference(context).get()
        if (mContext != null) {
            load(mContext, arrayOf(adPlacementId), skipCache, callBack)
        } else {
            // Reports the missing context through the callback rather than throwing; with a null
            // callback the call has no effect.
            callBack?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "context is null"))
        }
    }

    /**
     * Wrapper API
     * @param context Context?
     * @param adPlacementId String
     * @param skipCache Boolean = false
     * @param callBack Function1<AdResult, Unit>?
     * @param adListener AdListener?
     */
    fun load(
        context: Context? = AdLoad.context,
        adPlacementId: String,
        skipCache: Boolean = false,
        callBack: ((AdResult) -> Unit)?,
        adListener: AdListener?
    ) {
        val mContext = WeakReference(context).get()
        if (mContext != null) {
            load(mContext, arrayOf(adPlacementId), skipCache, callBack, adListener)
        } else {
            callBack?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "context is null"))
        }
    }

    /**
     * Wrapper API
     * @param context Context?
     * @param adPlacementIds Array<String>
     * @param skipCache Boolean = false
     * @return Flow<AdResult>
     */
    suspend fun loadAd(
        context: Context? = AdLoad.context,
        adPlacementIds: Array<String>,
        skipCache: Boolean = false
    ): Flow<AdResult> {
        return WeakReference(context).get()?.let {
            loadAd(
                it,
                api().getAdBeans(*adPlacementIds).toMutableList(),
                skipCache
            )
        } ?: api().emptyAdResult("context is null")
    }

    /**
     * Wrapper API
     * @param context Context?
     * @param adPlacementIds Array<String>
     * @param skipCache Boolean
     * @param callBack Function1<AdResult, Unit>?
     */
    fun load(
        context: Context? = AdLoad.context,
        adPlacementIds: Array<String>,
        skipCache: Boolean = false,
        callBack: ((AdResult) -> Unit)?
    ) {
        val mContext = WeakReference(context).get()
        if (mContext != null) {
            // Placement ids are turned into bean lists here, and the cache lookup further down
            // uses the first resulting bean.
            val mAdBeanList = api().getAdBeans(*adPlacementIds).toMutableList()
            load(mContext, mAdBeanList, skipCache, callBack)
        } else {
            callBack?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "context is null"))
        }
    }

    /**
     * Wrapper API
     * @param context Context?
     * @param adPlacementIds Array<String>
     * @param skipCache Boolean
     * @param callBack Function1<AdResult, Unit>?
     * @param adListener AdListener?
     */
    fun load(
        context: Context? = AdLoad.context,
        adPlacementIds: Array<String>,
        skipCache: Boolean = false,
        callBack: ((AdResult) -> Unit)?,
        adListener: AdListener?
    ) {
        val mContext = WeakReference(context).get()
        if (mContext != null) {
            val mAdBeanList = api().getAdBeans(*adPlacementIds).toMutableList()
            load(mContext, mAdBeanList, skipCache, callBack, adListener)
        } else {
            callBack?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "context is null"))
        }
    }

    /**
     * load ad
     * @param context Context?
     * @param adBeans List<AdBean>
     * @param skipCache Boolean = false or true
     * @return Flow<AdResult>
     */
    suspend fun loadAd(
        context: Context? = AdLoad.context,
        adBeans: List<AdBean>,
        skipCache: Boolean = false
    ): Flow<AdResult> {
        // Only the first bean's placement is checked for a cache hit; the other beans are used
        // only when the request goes to the network. An empty list skips the cache lookup and is
        // passed straight to the loader.
        return WeakReference(context).get()?.let { mContext ->
            if (!skipCache) {
                if (adBeans.isNotEmpty()) {
                    AdManager.getInstance().getCache(adBeans[0].placement)?.let { flowOf(it) }
                        ?: api().loadAd(mContext, adBeans)
                } else {
                    api().loadAd(mContext, adBeans)
                }
            } else {
                api().loadAd(mContext, adBeans)
            }
        } ?: api().emptyAdResult("context is null")
    }

    /**
     * Callback
     * @param context Context?
     * @param adBeans List<AdBean>
     * @param skipCache Boolean
     * @param callBack Function1<AdResult, Unit>?
     */
    fun load(
        context: Context? = AdLoad.context,
        adBeans: List<AdBean>,
        skipCache: Boolean = false,
        callBack: ((AdResult) -> Unit)?
    ) {
        val mContext = WeakReference(context).get()
        if (mContext != null) {
            // skipCache forces a fresh request even when a cached result exists for the placement.
            if (skipCache) {
                api().load(mContext, adBeans, callBack)
            } else {
                if (adBeans.isNotEmpty()) {
                    // The cache is keyed by the first bean's placement only; a hit is delivered
                    // synchronously through the callback and no load is started.
                    val cache = AdManager.getInstance().getCache(adBeans[0].placement)
                    if (cache != null) {
                        callBack?.invoke(cache)
                    } else {
                        api().load(mContext, adBeans, callBack)
                    }
                } else {
                    // Unlike the Flow variant, an empty bean list ends here with an empty result
                    // instead of reaching the loader.
                    callBack?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "AdBeans is null"))
                }
            }
        } else {
            callBack?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "context is null"))
        }
    }

    /**
     * Callback
     * @param context Context?
     * @param adBeans List<AdBean>
     * @param skipCache Boolean
     * @param callBack Function1<AdResult, Unit>?
     * @param adListener AdListener?
     */
    fun load(
        context: Context? = AdLoad.context,
        adBeans: List<AdBean>,
        skipCache: Boolean = false,
        callBack: ((AdResult) -> Unit)?,
        adListener: AdListener?
    ) {
        val mContext = WeakReference(context).get()
        if (mContext != null) {
            if (skipCache) {
                api().load(mContext, adBeans, callBack, adListener)
            } else {
                if (adBeans.isNotEmpty()) {
                    // A cache hit returns without passing adListener on, so listener events come
                    // only from fresh loads.
                    val cache = AdManager.getInstance().getCache(adBeans[0].placement)
                    if (cache != null) {
                        callBack?.invoke(cache)
                    } else {
                        api().load(mContext, adBeans, callBack, adListener)
                    }
                } else {
                    callBack?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "AdBeans is null"))
                }
            }
        } else {
            callBack?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "context is null"))
        }
    }

    /**
     * onResume
     * @param successResult SuccessAdResult
     */
    fun resume(successResult: SuccessAdResult) {
        api().resume(successResult)
    }

    /**
     * onPause
     * @param successResult SuccessAdResult
     */
    fun pause(successResult: SuccessAdResult) {
        api().pause(successResult)
    }

    /**
     * onDestroy
     * @param successResult SuccessAdResult
     */
    fun destroy(successResult: SuccessAdResult) {
        api().destroy(successResult)
    }

    /**
     * getBannerAdView
     * @param successResult SuccessAdResult
     * @param nativeAdView AdContentView
     */
    fun getBannerAdView(
        successResult: SuccessAdResult,
        nativeAdView: AdContentView
    ): View? {
        // Banner and native views are built by the same call; the name only documents intent at
        // the call site.
        return getAdView(successResult, nativeAdView)
    }

    /**
     * getNativeAdView
     * @param successResult SuccessAdResult
     * @param nativeAdView AdContentView
     */
    fun getNativeAdView(
        successResult: SuccessAdResult,
        nativeAdView: AdContentView
    ): View? {
        return getAdView(successResult, nativeAdView)
    }

    /**
     * getAdView
     * @param successResult SuccessAdResult
     * @param nativeAdView AdContentView
     */
    fun getAdView(
        successResult: SuccessAdResult,
        nativeAdView: AdContentView
    ): View? {
        return api().getAdView(successResult, nativeAdView)
    }

    /**
     * addAdView
     * @param viewGroup ViewGroup
     * @param adView View?
     */
    fun addAdView(viewGroup: ViewGroup?, adView: View?) {
        adView?.let {
            try {
                // A View can have only one parent; adding it to a second one throws, so it is
                // detached from any earlier container first.
                if (adView.parent != null) {
                    (adView.parent as ViewGroup).removeView(adView)
                }
                // Clearing first keeps at most one ad view in the container.
                viewGroup?.removeAllViews()
                viewGroup?.visibility = View.VISIBLE
                viewGroup?.addView(
                    it,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * removeAdView
     * @param viewGroup ViewGroup
     */
    fun removeAdView(viewGroup: ViewGroup?) {
        viewGroup?.removeAllViews()
        // GONE rather than INVISIBLE, so the empty container takes no layout space.
        viewGroup?.visibility = View.GONE
    }

    /**
     * showInterstitialAd
     * @param activity Activity?
     * @param successRequestAdResult SuccessAdResult
     * @param adListener AdListener
     */
    fun showInterstitialAd(
        activity: Activity? = AdLoad.activity,
        successRequestAdResult: SuccessAdResult,
        adListener: AdListener
    ) {
        // With no activity the call is dropped silently and adListener receives nothing.
        WeakReference(activity).get()?.let {
            api().showInterstitialAd(it, successRequestAdResult, adListener)
        }
    }

    /**
     * showRewardedVideoAd
     * @param activity Activity?
     * @param adListener AdListener
     */
    fun showRewardedVideoAd(
        activity: Activity? = AdLoad.activity,
        successRequestAdResult: SuccessAdResult,
        adListener: AdListener
    ) {
        WeakReference(activity).get()?.let {
            api().showRewardedVideo(it, successRequestAdResult, adListener)
        }
    }


    /**
     * showRewardedInterstitialAd
     * @param activity Activity?
     * @param adListener AdListener
     */
    fun showRewardedInterstitialAd(
        activity: Activity? = AdLoad.activity,
        successRequestAdResult: SuccessAdResult,
        adListener: AdListener
    ) {
        WeakReference(activity).get()?.let {
            api().showRewardedInterstitialAd(it, successRequestAdResult, adListener)
        }
    }

    fun showFullScreenAd(
        activity: Activity? = AdLoad.activity,
        successResult: SuccessAdResult,
        adListener: AdListener
    ) {
        // Matching is exact and case-sensitive; an unrecognised adType does nothing and the
        // listener is never called.
        when (successResult.adBean.adType) {
            "splash" -> {
                // Full-screen splash is shown without a host container.
                showSplashAd(activity, null, successResult, adListener)
            }
            "interstitial" -> {
                showInterstitialAd(activity, successResult, adListener)
            }
            "rewardedvideo" -> {
                showRewardedVideoAd(activity, successResult, adListener)
            }
            "rewardedInterstitial" -> {
                showRewardedInterstitialAd(activity, successResult, adListener)
            }
        }
    }

    /**
     * Show Splash
     * @param activity Activity?
     * @param splashViewGroup ViewGroup?
     * @param successRequestAdResult SuccessAdResult
     * @param adListener AdListener
     */
    fun showSplashAd(
        activity: Activity?,
        splashViewGroup: ViewGroup?,
        successRequestAdResult: SuccessAdResult,
        adListener: AdListener
    ) {
        WeakReference(activity).get()?.let {
            api().showSplash(it, splashViewGroup, successRequestAdResult, adListener)
        }
    }

    /**
     * Each call builds a new Api, so no state is carried between calls from this object.
     */
    private fun api() = Api()

    /**
     * A placement with no bean list counts the same as one with an empty list.
     */
    fun hasAdConfig(adPlacement: String) = AdPlacement.getAdBeans(adPlacement)?.isNotEmpty() ?: false

    /**
     * Add ad to exclude list
     * @param adPlacement String
     */
    fun addExcludePlacement(adPlacement: String) {
        AdPlacement.addExcluded(adPlacement)
    }

    /**
     * Remove ad from exclude list
     * @param adPlacement String
     */
    fun removeExcludePlacement(adPlacement: String) {
        AdPlacement.removeExcluded(adPlacement)
    }

    fun isConfigured(adPlacementId: String): Boolean {
        // Returns false until an ad strategy is set on AdConfigure.
        return AdConfigure.instance.getAdStrategy()?.isConfigured(adPlacementId) ?: false
    }

    fun isAvailable(adPlacementId: String): Boolean {
        // Returns false until an ad strategy is set on AdConfigure.
        return AdConfigure.instance.getAdStrategy()?.isAvailable(adPlacementId) ?: false
    }

    fun isIgnored(adPlacementId: String): Boolean {
        return AdPlacement.isIgnored(adPlacementId)
    }

    /** Whether the app's ad strategy lets the placement show an ad now; false until one is set. */
    fun showAdByStrategy(adPlacementId: String): Boolean =
        AdConfigManager.getInstance().config?.showAdStrategy(adPlacementId) ?: false

    /** Whether the placement is still under its show limit; false until a strategy is set. */
    fun adStrategyIsOpen(adPlacementId: String): Boolean =
        AdConfigManager.getInstance().config?.adStrategyIsOpen(adPlacementId) ?: false
}
