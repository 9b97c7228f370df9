/*
 * Routes ad requests to a per-advertiser AdLoader from Utils.getAdLoader, keyed by an AdBean's
 * advertiser string. Loading comes in a Flow form and two callback forms. Each first checks the
 * global openAd switch and an empty bean list, and reports either case as an EmptyAdResult with
 * code 2. A loaded SuccessAdResult is later passed back to the show, view, pause, resume and
 * destroy methods. Each of those looks up the loader again from the result's own adBean, and does
 * nothing or returns null when no loader is registered.
 */
package com.sysalor.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdPlacement
import com.sysalor.ad.adbase.AdResult
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.adbase.interfaces.AdListener
import com.sysalor.ad.adbase.interfaces.AdLoader
import com.sysalor.ad.util.adLog
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive

/**
 * @desc  广告接口层，提供统一广告入口
 */
class Api {
    /**
     * 根据广告位 key 加载广告
     */
    suspend fun loadAd(context: Context, vararg adPlacementIds: String): Flow<AdResult> = loadAd(
        context,
        getAdBeans(*adPlacementIds)
    )

    /**
     * 根据广告位 key 回调方式加载广告
     */
    fun load(
        context: Context,
        vararg adPlacementIds: String,
        callBack: ((AdResult) -> Unit)?
    ) = load(context, getAdBeans(*adPlacementIds), callBack)

    /**
     * 使用 adBeans 加载广告，返回 Flow。
     */
    suspend fun loadAd(context: Context, adBeans: List<AdBean>): Flow<AdResult> {

        // Checked before the bean list, so a closed switch is reported even when the list is
        // empty.
        if (!AdConfigure.instance.openAd) {
            adLog("广告", "广告已全局关闭 AdApiManager.instance.openAd is false")
            return emptyAdResult(
                "广告已全局关闭 AdApiManager.instance.openAd is false"
            )
        }

        // Without this guard, adBeans[0] below would throw.
        if (adBeans.isEmpty()) {
            return emptyAdResult(
                "adBeans 集合为空"
            )
        }

        // Only the first bean's advertiser picks the loader, and every bean in the list goes to
        // that same loader.
        val adManager =
            getAdManager(adBeans[0].advertiser)
                ?: return emptyAdResult("AdManager is null")
                    .apply {
                        // apply runs on the Flow that is about to be returned, so the log line is
                        // written before the return and the Flow is returned unchanged.
                        adLog("广告", "AdManager 为空，请检查 广告提供商:${adBeans[0].advertiser}")
                    }

        // toMutableList gives the loader its own list, so the loader can change it without
        // touching the caller's list.
        return adManager.load(context, adBeans.toMutableList())
            .onStart {
                // Checking isActive skips the language refresh if the collecting coroutine has
                // already been cancelled.
                currentCoroutineContext().let {
                    if (it.isActive) {
                        AdConfigure.instance.updateLanguage()
                    }
                }
            }
            .onCompletion {
                // onCompletion runs on normal end, on cancellation and on an upstream error, so
                // the language refresh happens whatever way loading ends.
                currentCoroutineContext().let {
                    if (it.isActive) {
                        AdConfigure.instance.updateLanguage()
                    }
                }
            }
            .catch {
                // The exception is swallowed here and not rethrown, so the collector sees a normal
                // completion with no further result. On an error, onCompletion above has already
                // run, so updateLanguage can be called twice.
                currentCoroutineContext().let {
                    if (it.isActive) {
                        AdConfigure.instance.updateLanguage()
                    }
                }
            }

    }

    /**
     * 加载广告
     */
    fun load(
        context: Context,
        adBeans: List<AdBean>,
        // 广告结果
        callBack: ((AdResult) -> Unit)?,
    ) {

        // Mirrors the Flow variant, but reports through the callback, which may be null, and
        // returns early.
        if (!AdConfigure.instance.openAd) {
            adLog("广告", "广告已全局关闭 AdApiManager.instance.openAd is false")

            callBack?.invoke(
                AdResult.EmptyAdResult(
                    AdBean(),
                    2,
                    "广告已全局关闭 AdApiManager.instance.openAd is false"
                )
            )
            return
        }

        if (adBeans.isEmpty()) {
            callBack?.invoke(
                AdResult.EmptyAdResult(
                    AdBean(),
                    2,
                    "adBeans 集合为空"
                )
            )
            return
        }

        // runCatching only catches exceptions thrown while the loads are being started. When one
        // is caught, its message is logged and the callback is never invoked.
        kotlin.runCatching {
            val adManager = getAdManager(adBeans[0].advertiser)
            if (adManager == null) {
                callBack?.invoke(
                    AdResult.EmptyAdResult(
                        AdBean(),
                        2,
                        "AdManager is null"
                    )
                )

                // The callback has already received the empty result at this point, so the log is
                // only diagnostic.
                adLog("广告", "AdManager 为空，请检查 广告提供商:${adBeans[0].advertiser}")
            } else {
                // Each bean starts its own load, so the callback can fire once per bean. With
                // three beans, expect up to three results.
                adBeans.forEach {
                    adManager.load(context, it) { result ->
                        callBack?.invoke(result)
                    }
                }
            }
        }.onFailure {
            adLog("广告", "${it.message}")
        }
    }

    /**
     * Same flow as the callback variant, but it also relays the loader's ad lifecycle events to
     * adListener.
     */
    fun load(
        context: Context, adBeans: List<AdBean>, callBack: ((AdResult) -> Unit)?,
        adListener: AdListener?,
    ) {

        if (!AdConfigure.instance.openAd) {
            adLog("广告", "广告已全局关闭 AdApiManager.instance.openAd is false")

            callBack?.invoke(
                AdResult.EmptyAdResult(
                    AdBean(),
                    2,
                    "广告已全局关闭 AdApiManager.instance.openAd is false"
                )
            )

            return
        }

        if (adBeans.isEmpty()) {
            callBack?.invoke(
                AdResult.EmptyAdResult(
                    AdBean(),
                    2,
                    "adBeans 集合为空"
                )
            )
            return
        }

        kotlin.runCatching {
            val adManager = getAdManager(adBeans[0].advertiser)
            if (adManager == null) {
                callBack?.invoke(
                    AdResult.EmptyAdResult(
                        AdBean(),
                        2,
                        "AdManager is null"
                    )
                )

                adLog("广告", "AdManager 为空，请检查 广告提供商:${adBeans[0].advertiser}")
            } else {
                adBeans.forEach {
                    // The anonymous listener null-checks adListener on every event, so a null
                    // listener turns every event into a no-op instead of needing a separate code
                    // path.
                    adManager.load(context, it, { result ->
                        callBack?.invoke(result)
                    }, object : AdListener {
                        override fun onAdShow(adBean: AdBean) {
                            adListener?.onAdShow(adBean)
                        }

                        override fun onAdClose(adBean: AdBean) {
                            adListener?.onAdClose(adBean)
                        }

                        override fun onAdClick() {
                            adListener?.onAdClick()
                        }

                        override fun onAdLoaded() {
                            adListener?.onAdLoaded()
                        }

                        override fun onAdRewarded() {
                            adListener?.onAdRewarded()
                        }

                        override fun onAdLoadedFail() {
                            adListener?.onAdLoadedFail()
                        }

                        override fun onAdDisLike() {
                            adListener?.onAdDisLike()
                        }

                        override fun onAdSkip() {
                            adListener?.onAdSkip()
                        }

                        override fun onTimeOver() {
                            adListener?.onTimeOver()
                        }

                        // Passes the placement and numeric value through unchanged.
                        override fun onValue(placement: String, value: Double) {
                            adListener?.onValue(placement, value)
                        }
                    })
                }
            }
        }.onFailure {
            adLog("广告", "${it.message}")
        }
    }

    /**
     * Resolves the loader by raw advertiser string and is used by the load paths, destroy, resume
     * and pause.
     */
    private fun getAdManager(advertisers: String): AdLoader? {
        return Utils.getAdLoader(advertisers)
    }

    /**
     * Overload used by the show and view methods, which take the advertiser from the success
     * result itself.
     */
    private fun getAdManager(successResult: AdResult.SuccessAdResult): AdLoader? {
        val advertisers = successResult.adBean.advertiser
        return Utils.getAdLoader(advertisers)
    }

    /**
     * 展示插屏广告
     */
    fun showInterstitialAd(
        activity: Activity,
        successResult: AdResult.SuccessAdResult,
        adListener: AdListener
    ) {
        // The loader is looked up again instead of being kept from the load call, so a result can
        // be shown through any Api instance.
        val adManager = getAdManager(successResult)

        // When no loader is registered, nothing is shown and adListener receives no callback.
        if (adManager != null) {
            adManager.showInterstitialAd(activity, successResult, adListener)
        }
    }

    /**
     * 展示激励视频
     */
    fun showRewardedVideo(
        activity: Activity,
        successResult: AdResult.SuccessAdResult,
        adListener: AdListener
    ) {
        val adManager = getAdManager(successResult)

        if (adManager != null) {
            adManager.showRewardedVideo(activity, successResult, adListener)
        }
    }

    /**
     * 展示激励插屏
     */
    fun showRewardedInterstitialAd(
        activity: Activity,
        successResult: AdResult.SuccessAdResult,
        adListener: AdListener
    ) {
        val adManager = getAdManager(successResult)

        if (adManager != null) {
            adManager.showRewardedInterstitialAd(activity, successResult, adListener)
        }
    }

    /**
     * 展示开屏广告
     */
    fun showSplash(
        activity: Activity,
        splashViewGroup: ViewGroup?,
        successResult: AdResult.SuccessAdResult,
        adListener: AdListener
    ) {
        // splashViewGroup may be null and is passed to the loader as-is.
        val adManager = getAdManager(successResult)

        if (adManager != null) {
            adManager.showSplash(activity, splashViewGroup, successResult, adListener)
        }
    }

    /**
     * 获取BannerView
     */
    fun getBannerAdView(successResult: AdResult.SuccessAdResult, nativeAdView: AdContentView): View? {
        // Banner, native and generic views all go through the same getAdView call on the loader,
        // so they behave the same way here.
        val adManager = getAdManager(successResult)
        return adManager?.getAdView(successResult, nativeAdView)
    }

    /**
     * 获取自渲染NativeAdView
     */
    fun getNativeAdView(successResult: AdResult.SuccessAdResult, nativeAdView: AdContentView): View? {
        val adManager = getAdManager(successResult)
        return adManager?.getAdView(successResult, nativeAdView)
    }

    /**
     * 获取广告View
     */
    fun getAdView(successResult: AdResult.SuccessAdResult, nativeAdView: AdContentView): View? {
        val adManager = getAdManager(successResult)
        return adManager?.getAdView(successResult, nativeAdView)
    }

    /**
     * 销毁广告
     */
    fun destroy(successResult: AdResult.SuccessAdResult) {
        // destroy, pause and resume resolve the loader from successResult.adBean.advertiser, the
        // same key the show methods use.
        val adManager = getAdManager(successResult.adBean.advertiser)
        if (adManager != null) {
            adManager.destroy(successResult)
        }
    }

    /**
     * 根据 adPlacementIds 获取对应的多个 AdBean(加载多次广告)
     */
    fun getAdBeans(vararg adPlacementIds: String): List<AdBean> {
        // The result keeps the order of the keys. A key that appears twice adds its beans twice.
        val adBeans = ArrayList<AdBean>()

        adPlacementIds.forEach {
            // Keys for which AdPlacement returns null are skipped. For example, keys "a" and "b",
            // where "a" maps to [x, y] and "b" maps to null, give [x, y]. If no key maps to
            // anything, the list is empty, and loading then reports the empty-list result.
            AdPlacement.getAdBeans(it)?.let { adBeanList ->
                adBeans.addAll(adBeanList)
            }
        }

        return adBeans
    }

    /**
     * Returns a one-element Flow holding an EmptyAdResult with a default AdBean and code 2.
     * Because Flow is covariant, loadAd can return it as Flow<AdResult>.
     */
    fun emptyAdResult(
        message: String
    ): Flow<AdResult.EmptyAdResult> {
        return flowOf(
            AdResult.EmptyAdResult(
                AdBean(),
                2,
                message
            )
        )
    }

    /**
     * Does nothing when the advertiser has no registered loader.
     */
    fun resume(successResult: AdResult.SuccessAdResult){
        getAdManager(successResult.adBean.advertiser)?.resume(successResult)
    }

    /**
     * Same lookup as resume, and likewise does nothing when no loader is found.
     */
    fun pause(successResult: AdResult.SuccessAdResult){
        getAdManager(successResult.adBean.advertiser)?.pause(successResult)
    }
}
