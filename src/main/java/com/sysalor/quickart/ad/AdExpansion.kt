/*
 * Top-level helpers over the ad SDK, most of which fetch AdLoadApi from AdManager.getInstance() on
 * every call instead of keeping it. The load functions subscribe to the SDK's reactive load and
 * pass only SuccessAdResult values to the caller's callback. Errors go to an empty handler, so a
 * failed load never reaches the caller. Each load returns its Disposable, and disposing it stops
 * the callback. The show functions take a SuccessAdResult from an earlier load, so a load must
 * finish before its show.
 */
package com.sysalor.quickart.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.baseadlibrary.NativeAdContentView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import ads.sdk.core.AdListener
import ads.sdk.core.AdLoadApi
import ads.sdk.core.AdManager
import ads.sdk.core.SuccessAdResult

/**
 * 缓存管理
 */
fun adCache() = AdManager.getInstance().getAdLoadApi().getAdCache()

/**
 * 销毁广告
 */
fun adDestory(adPlacement: String) {
    AdManager.getInstance().getAdLoadApi().destroyAd(adPlacement)
}

/**
 * 获取广告实例
 */
fun loadAdApi(): AdLoadApi {
    return AdManager.getInstance().getAdLoadApi()
}


/**
 * 广告预览
 */
fun previewAd(context: Context, adPlacement: String) {
    AdManager.getInstance().getAdLoadApi().previewAd(context, adPlacement)
}

/**
 * 是否有缓存
 */
fun hasCacheAd(adPlacement: String): Boolean {
    return AdManager.getInstance().getAdLoadApi().getAdCache().hasCache(adPlacement)
}

/**
 * ad view 添加到ViewGroup中
 */
fun ViewGroup.addAdView(adView: View?) {
    // A null adView leaves the group untouched, including its visibility.
    if (adView != null) {
        (adView.parent as? ViewGroup)?.removeView(adView)
        // The view was detached from any old parent just above because Android's addView rejects a
        // child that already has a parent. Clearing the group afterwards leaves this ad as its
        // only child.
        removeAllViews()
        addView(adView)

        // Shows the group even if it was hidden or gone before the ad arrived.
        setVisibility(View.VISIBLE)
    }
}


/**
 * 加载native 广告
 */
fun loadNativeAdView(nativeAdContentView: NativeAdContentView, adPlacement: String, view: ((adView: View) -> Unit)): Disposable {
    val adApi = AdManager.getInstance().getAdLoadApi()
    // Both scheduling calls use the main thread, so the callback can touch views directly.
    return adApi.loadAd(adPlacement).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe({
        if (it is SuccessAdResult) {
            // getAdView may return null, and then the callback is not called.
            adApi.getAdView(it.ad, it.adPlacement, nativeAdContentView)?.let { adView ->
                view.invoke(adView)
            }
        }
    }, { })

}

/**
 * 加载banner 广告
 */
fun loadBannerAdView(adPlacement: String, bannerAd: (view: View) -> Unit): Disposable {
    val adApi = AdManager.getInstance().getAdLoadApi()
    // Unlike the native loader, no schedulers are set here, so the callback runs on whatever
    // thread the result is emitted on.
    return adApi.loadAd(adPlacement).subscribe({
        if (it is SuccessAdResult) {
            // A fresh, empty NativeAdContentView is passed because banners need no custom layout
            // from the caller.
            adApi.getAdView(it.ad, it.adPlacement, NativeAdContentView())?.let { adView ->
                bannerAd.invoke(adView)
            }
        }
    }, { })

}

/**
 * 加载激励 广告
 */
fun loadRewardedVideoAd(activity: Activity, adPlacement: String, requestAdResult: ((adResult: SuccessAdResult) -> Unit)): Disposable {
    val adApi = AdManager.getInstance().getAdLoadApi()
    // Rewarded ads use their own activity-bound load call rather than the generic loadAd.
    return adApi.loadRewardedVideoAd(activity, adPlacement)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (it is SuccessAdResult) {
                requestAdResult.invoke(it)
            }
        }, { })
}

/**
 * 获取展示 激励 广告
 */
fun showRewardedVideoAd(requestAdResult: SuccessAdResult, interstitialAdListener: AdListener) {
    AdManager.getInstance().getAdLoadApi().showRewardedVideoAd(requestAdResult.ad, requestAdResult.placement, interstitialAdListener)
}

/**
 * 加载插入 广告
 */
fun loadInterstitialAd(adPlacement: String, requestAdResult: ((adResult: SuccessAdResult) -> Unit)): Disposable {
    val adApi = AdManager.getInstance().getAdLoadApi()
    // Interstitials use the generic loadAd, and the result is kept by the caller for
    // showInterstitialAd.
    return adApi.loadAd(adPlacement)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (it is SuccessAdResult) {
                requestAdResult.invoke(it)
            }
        }, { })
}

/**
 * 获取展示 插入 广告
 */
fun showInterstitialAd(requestAdResult: SuccessAdResult, interstitialAdListener: AdListener) {
    AdManager.getInstance().getAdLoadApi().showInterstitialAd(requestAdResult.ad, requestAdResult.placement, interstitialAdListener)
}
