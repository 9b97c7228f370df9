/*
 * Loads and displays AdMob ads through the framework's AdLoader contract. Each AdBean's adType
 * string picks an AdRequest, which loadByStrategy runs in one of two ways: inside a suspending
 * flow that tries a list of beans until one succeeds, or for a single bean with a callback. The
 * resulting SuccessAdResult carries the SDK ad object. The show, getAdView, resume, pause and
 * destroy methods branch on that object's runtime type. Display events reach both a per-call
 * listener and the global listener read from AdConfigure, and destroy detaches the callbacks that
 * the show methods attach.
 */
package com.sysalor.ad.admob

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.ad.requestAd.EmptyAd
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.AdResult.SuccessAdResult
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.adbase.interfaces.AdListener
import com.sysalor.ad.adbase.interfaces.AdLoadCallBackImpl
import com.sysalor.ad.adbase.interfaces.AdLoader
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.ad.admob.requestAd.AdMobBanner
import com.sysalor.ad.admob.requestAd.AdMobInterstitial
import com.sysalor.ad.admob.requestAd.AdMobNative
import com.sysalor.ad.admob.requestAd.AdMobRewardedVideo
import com.sysalor.ad.admob.requestAd.AdmobAdListener
import com.sysalor.ad.admob.requestAd.AdmobRewardedInterstitial
import com.sysalor.ad.admob.requestAd.AdmobSplash
import com.sysalor.ad.admob.requestAd.analAdValue
import com.sysalor.ad.admob.requestView.AdmobBannerView
import com.sysalor.ad.admob.requestView.AdmobNativeView
import com.sysalor.ad.exception.AdLoadFailException
import com.sysalor.ad.util.adLog
import com.sysalor.ad.util.adLogE
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

class AdMobLoader : AdLoader {
    /**
     * The custom getter re-reads AdConfigure on every access, so a global listener set or replaced
     * after this loader was built is still notified. When it is null, only the per-call listener
     * hears about events.
     */
    private val globalListener: NormalAdListener?
        get() = AdConfigure.instance.onGlobalListener

    /**
     * Returns a cold flow, so nothing loads until it is collected. Beans are tried in list order
     * and at most one result is emitted. For example, with [banner fails, native succeeds,
     * splash], the native result is emitted and the splash bean is never requested. If no bean
     * succeeds, or the list is empty, the flow completes without emitting anything.
     */
    override suspend fun load(context: Context, adBeans: List<AdBean>): Flow<AdResult> {
        return flow {
            // Set just before emit, so the catch block can tell an exception from the downstream
            // collector apart from a failed load.
            var emitting = false
            adBeans.forEach {
                try {
                    // Matching is exact and case-sensitive. "rewardedvideo" is all lowercase while
                    // "rewardedInterstitial" is camelCase, so a bean typed "rewardedVideo" falls
                    // through to EmptyAd. The same table is repeated in both single-bean
                    // overloads, so a new type has to be added in all three places.
                    val adRequest: AdRequest = when (it.adType) {
                        "banner" -> {
                            AdMobBanner()
                        }
                        "native" -> {
                            AdMobNative()
                        }
                        "splash" -> {
                            AdmobSplash()
                        }
                        "interstitial" -> {
                            AdMobInterstitial()
                        }
                        "rewardedvideo" -> {
                            AdMobRewardedVideo()
                        }
                        "rewardedInterstitial" -> {
                            AdmobRewardedInterstitial()
                        }
                        else -> {
                            // An unrecognised type still goes through loadByStrategy, using
                            // EmptyAd as its request.
                            EmptyAd()
                        }
                    }
                    // A result that is not a SuccessAdResult, and does not throw, is simply passed
                    // over, and the loop goes on to the next bean.
                    loadByStrategy(adRequest, context, it).let { result ->
                        if (result is SuccessAdResult) {
                            // If the collecting coroutine is no longer active, the successful
                            // result is dropped without being emitted. The flow still returns, so
                            // the remaining beans are not tried.
                            if (currentCoroutineContext().isActive) {
                                adLogE("广告", "当前flow 为活跃状态")
                                emitting = true
                                emit(result)
                            }
                            // Stop at the first successful result
                            return@flow
                        }
                    }
                } catch (e: Exception) {
                    // Cancellation and exceptions raised while emitting go to the caller. Any other
                    // exception skips only the current bean and the loop moves on to the next
                    // one. Only AdLoadFailException is logged, so other exceptions pass without a
                    // trace.
                    if (e is CancellationException || emitting) throw e
                    if (e is AdLoadFailException) {
                        adLogE("广告", "广告加载失败，跳过本次广告请求")
                    }
                }
            }
        }
    }

    /**
     * Callback variant for a single bean. The raw callback is wrapped in AdLoadCallBackImpl before
     * being handed to loadByStrategy. If building the request or calling loadByStrategy throws,
     * the exception is swallowed here and nothing is returned or rethrown to the caller. Only
     * AdLoadFailException is logged.
     */
    override fun load(
        context: Context,
        adBean: AdBean,
        callBack: ((result: AdResult) -> Unit)?
    ) {
        try {
            val adRequest: AdRequest = when (adBean.adType) {
                "banner" -> {
                    AdMobBanner()
                }
                "native" -> {
                    AdMobNative()
                }
                "splash" -> {
                    AdmobSplash()
                }
                "interstitial" -> {
                    AdMobInterstitial()
                }
                "rewardedvideo" -> {
                    AdMobRewardedVideo()
                }
                "rewardedInterstitial" -> {
                    AdmobRewardedInterstitial()
                }
                else -> {
                    EmptyAd()
                }
            }
            loadByStrategy(adRequest, context, adBean, AdLoadCallBackImpl(callBack))
        } catch (e: Exception) {
            if (e is AdLoadFailException) {
                adLogE("广告", "广告加载失败，跳过本次广告请求")
            }
        }
    }

    /**
     * Same as the callback overload, but also forwards adListener to loadByStrategy. Exceptions
     * are handled the same way: swallowed, with only AdLoadFailException logged.
     */
    override fun load(
        context: Context,
        adBean: AdBean,
        callBack: ((result: AdResult) -> Unit)?,
        adListener: AdListener?
    ) {
        try {
            val adRequest: AdRequest = when (adBean.adType) {
                "banner" -> {
                    AdMobBanner()
                }
                "native" -> {
                    AdMobNative()
                }
                "splash" -> {
                    AdmobSplash()
                }
                "interstitial" -> {
                    AdMobInterstitial()
                }
                "rewardedvideo" -> {
                    AdMobRewardedVideo()
                }
                "rewardedInterstitial" -> {
                    AdmobRewardedInterstitial()
                }
                else -> {
                    EmptyAd()
                }
            }
            loadByStrategy(adRequest, context, adBean, AdLoadCallBackImpl(callBack), adListener)
        } catch (e: Exception) {
            if (e is AdLoadFailException) {
                adLogE("广告", "广告加载失败，跳过本次广告请求")
            }
        }
    }

    /**
     * Shows a loaded interstitial. If adObject is not an InterstitialAd, the method returns
     * without showing anything and without calling any listener.
     */
    override fun showInterstitialAd(
        activity: Activity,
        successRequestAdResult: SuccessAdResult,
        adListener: AdListener
    ) {
        if (successRequestAdResult.adObject is InterstitialAd) {
            (successRequestAdResult.adObject as InterstitialAd).apply {
                // Assigned before show is called, so the first show events are delivered. Each
                // event goes to the caller's listener first and then to the global listener.
                // Assigning again replaces any earlier callback on the same object, so a second
                // show of the same result reports only to the newest adListener.
                fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        adListener.onAdClose(successRequestAdResult.adBean)
                        globalListener?.onAdClose(successRequestAdResult.adBean)
                    }

                    // A failure to show is reported through onAdLoadedFail, the same method used
                    // for load failures, and the AdError is not passed on.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        adListener.onAdLoadedFail()
                        globalListener?.onAdLoadedFail()
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        adListener.onAdShow(successRequestAdResult.adBean)
                        globalListener?.onAdShow(successRequestAdResult.adBean)
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        adListener.onAdClick()
                        globalListener?.onAdClick()
                    }
                }

                // Each paid event hands its AdValue, together with this ad's responseInfo and the
                // bean's placement, to analAdValue.
                setOnPaidEventListener {
                    analAdValue(it, responseInfo, successRequestAdResult.adBean.placement)
                }

                this.show(activity)
            }
        }
    }

    /**
     * Shows a rewarded video using the same callback wiring as the interstitial. If adObject is
     * not a RewardedAd, nothing happens.
     */
    override fun showRewardedVideo(
        activity: Activity,
        successRequestAdResult: SuccessAdResult,
        adListener: AdListener
    ) {
        if (successRequestAdResult.adObject is RewardedAd) {
            (successRequestAdResult.adObject as RewardedAd).apply {
                fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        adListener.onAdClose(successRequestAdResult.adBean)
                        globalListener?.onAdClose(successRequestAdResult.adBean)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        adListener.onAdLoadedFail()
                        globalListener?.onAdLoadedFail()
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        adListener.onAdShow(successRequestAdResult.adBean)
                        globalListener?.onAdShow(successRequestAdResult.adBean)
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        adListener.onAdClick()
                        globalListener?.onAdClick()
                    }
                }

                setOnPaidEventListener {
                    analAdValue(it, responseInfo, successRequestAdResult.adBean.placement)
                }

                // The lambda passed to show runs when the SDK reports that the user earned the
                // reward. The reward item itself is ignored, and both listeners receive only
                // onAdRewarded.
                this.show(activity) {
                    adListener.onAdRewarded()
                    globalListener?.onAdRewarded()
                }
            }
        }
    }

    /**
     * Same flow as showRewardedVideo, but for RewardedInterstitialAd. A reward is reported through
     * onAdRewarded on both listeners, and any other ad object type is ignored.
     */
    override fun showRewardedInterstitialAd(
        activity: Activity,
        successRequestAdResult: SuccessAdResult,
        adListener: AdListener
    ) {
        if (successRequestAdResult.adObject is RewardedInterstitialAd) {
            (successRequestAdResult.adObject as RewardedInterstitialAd).apply {
                fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        adListener.onAdClose(successRequestAdResult.adBean)
                        globalListener?.onAdClose(successRequestAdResult.adBean)
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        adListener.onAdClick()
                        globalListener?.onAdClick()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        adListener.onAdLoadedFail()
                        globalListener?.onAdLoadedFail()
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        adListener.onAdShow(successRequestAdResult.adBean)
                        globalListener?.onAdShow(successRequestAdResult.adBean)
                    }
                }

                setOnPaidEventListener {
                    analAdValue(it, responseInfo, successRequestAdResult.adBean.placement)
                }

                this.show(activity) {
                    adListener.onAdRewarded()
                    globalListener?.onAdRewarded()
                }
            }
        }
    }

    /**
     * Shows an app-open ad. The safe cast makes any other adObject type a silent no-op, with no
     * listener called. The callbacks and paid-event forwarding are wired the same way as in the
     * other full-screen show methods.
     */
    override fun showSplash(
        activity: Activity,
        splashViewGroup: ViewGroup?,
        successRequestAdResult: SuccessAdResult,
        adListener: AdListener
    ) {
        (successRequestAdResult.adObject as? AppOpenAd)?.apply {
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    adListener.onAdClose(successRequestAdResult.adBean)
                    globalListener?.onAdClose(successRequestAdResult.adBean)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    adListener.onAdLoadedFail()
                    globalListener?.onAdLoadedFail()
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    adListener.onAdShow(successRequestAdResult.adBean)
                    globalListener?.onAdShow(successRequestAdResult.adBean)
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    adListener.onAdClick()
                    globalListener?.onAdClick()
                }
            }

            setOnPaidEventListener {
                analAdValue(it, responseInfo, successRequestAdResult.adBean.placement)
            }

            this.show(activity)
        }
    }

    /**
     * Only a banner AdView is actually resumed. The other recognised types are just logged, and an
     * unrecognised object is ignored.
     */
    override fun resume(adResult: SuccessAdResult) {
        adResult.adObject.let {
            if (it is AdView) {
                adLog("广告", "可见可交互 横幅广告")
                it.resume()
            } else if (it is NativeAd) {
                adLog("广告", "可见可交互 原生广告")
            } else if (it is InterstitialAd) {
                adLog("广告", "可见可交互 插屏广告")
            } else if (it is AppOpenAd) {
                adLog("广告", "可见可交互 开屏广告监听")
            } else if (it is RewardedAd) {
                adLog("广告", "可见可交互 激励视频广告监听")
            } else if (it is RewardedInterstitialAd) {
                adLog("广告", "可见可交互 激励插屏广告监听")
            }
        }
    }

    /**
     * Mirrors resume: only an AdView is paused, the other recognised types are only logged, and
     * anything else is ignored.
     */
    override fun pause(adResult: SuccessAdResult) {
        adResult.adObject.let {
            if (it is AdView) {
                adLog("广告", "暂停 横幅广告")
                it.pause()
            } else if (it is NativeAd) {
                adLog("广告", "暂停 原生广告")
            } else if (it is InterstitialAd) {
                adLog("广告", "暂停 插屏广告")
            } else if (it is AppOpenAd) {
                adLog("广告", "暂停 开屏广告监听")
            } else if (it is RewardedAd) {
                adLog("广告", "暂停 激励视频广告监听")
            } else if (it is RewardedInterstitialAd) {
                adLog("广告", "暂停 激励插屏广告监听")
            }
        }
    }

    /**
     * Releases the SDK object held by a result. Banners and native ads are destroyed outright. The
     * full-screen types only have their content and paid-event callbacks cleared, which drops the
     * listener references set by the show methods.
     */
    override fun destroy(adResult: SuccessAdResult) {
        adResult.adObject.let {
            when (it) {
                is AdView -> {
                    adLog("广告", "销毁AdMob 横幅广告")
                    // For banners and native ads, destroy sends onAdClose to the global listener
                    // only. The per-call listener is not notified here.
                    globalListener?.onAdClose(adResult.adBean)

                    // The listeners are detached and the video is stopped before destroy is called
                    // at the end, so no late callback reaches the old listeners during teardown.
                    it.removeAllViews()
                    // The banner's listener is replaced with a fresh AdmobAdListener, which cuts
                    // the link to whatever listener was attached when it loaded.
                    it.adListener = AdmobAdListener()
                    it.onPaidEventListener = null
                    it.setOnClickListener(null)
                    it.videoController.setVideoLifecycleCallbacks(null)
                    it.videoController.stop()
                    it.destroy()
                }
                is NativeAd -> {
                    // Native ads get an empty mute listener and a null paid-event listener before
                    // destroy.
                    adLog("广告", "销毁 原生广告")
                    globalListener?.onAdClose(adResult.adBean)

                    it.setMuteThisAdListener { }
                    it.onPaidEventListener = null
                    it.destroy()
                }
                is InterstitialAd -> {
                    // Full-screen ads have no destroy call here. Clearing
                    // fullScreenContentCallback stops any further events from reaching the
                    // listeners attached by the show methods.
                    adLog("广告", "销毁 插屏广告")
                    it.fullScreenContentCallback = null
                    it.onPaidEventListener = null
                }
                is AppOpenAd -> {
                    adLog("广告", "销毁 开屏广告监听")
                    it.fullScreenContentCallback = null
                    it.onPaidEventListener = null
                }
                is RewardedAd -> {
                    adLog("广告", "销毁 激励视频广告监听")
                    it.fullScreenContentCallback = null
                    it.onPaidEventListener = null
                }
                is RewardedInterstitialAd -> {
                    adLog("广告", "销毁 激励插屏广告监听")
                    it.fullScreenContentCallback = null
                    it.onPaidEventListener = null
                }
            }
        }
    }

    /**
     * Builds the view for a banner or native result. The show events are fired before the view
     * builder runs, so they are reported even if the builder then returns null or throws. Here the
     * global listener is notified before the content view's own listener, which is the reverse of
     * the order used in the show methods.
     */
    override fun getAdView(adResult: SuccessAdResult, adView: AdContentView): View? {
        return when (adResult.adBean.adType) {
            "banner" -> {
                globalListener?.onAdShow(adResult.adBean)
                adView.adListener?.onAdShow(adResult.adBean)

                AdmobBannerView().getAdView(adResult, adView)
            }
            "native" -> {
                globalListener?.onAdShow(adResult.adBean)
                adView.adListener?.onAdShow(adResult.adBean)

                AdmobNativeView().getAdView(adResult, adView)
            }
            else -> {
                // Any other adType, including the full-screen types, yields null and fires no
                // events.
                null
            }
        }
    }
}
