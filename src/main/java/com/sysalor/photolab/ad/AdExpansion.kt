/*
 * Wraps the ad SDK's shared AdLoadApi, always reached through AdManager.getInstance(), in
 * top-level helpers for cache checks, preview, destroying, loading and showing ads. Load helpers
 * subscribe to the SDK's stream and keep only SuccessAdResult values. They hand that result, or a
 * view built from it by getAdView, to a callback, and any other result or any error produces no
 * callback. Interstitial and rewarded ads take two steps: the SuccessAdResult from a load helper
 * is later passed to the matching show helper along with an AdListener. Each load helper returns
 * its Disposable, which the caller keeps and disposes to stop delivery.
 */
package com.sysalor.photolab.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.baseadlibrary.NativeAdContentView
import ads.sdk.core.SuccessAdResult
import ads.sdk.core.AdCache
import ads.sdk.core.AdListener
import ads.sdk.core.AdLoadApi
import ads.sdk.core.AdManager
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

fun hasCacheAd(adPlacement: String): Boolean {
    return AdManager.getInstance().adLoadApi.adCache.hasCache(adPlacement)
}

fun adCache(): AdCache<SuccessAdResult> {
    return AdManager.getInstance().adLoadApi.adCache
}

fun adDestory(adPlacement: String) {
    return AdManager.getInstance().adLoadApi.destroyAd(adPlacement)
}

/**
 * 把加载完成的广告View添加到容器中
 */
fun ViewGroup.addAdView(adView: View?) {
    // A null view leaves the container as it was, with its current children and visibility.
    adView ?: return
    // Clearing first means a repeated call after a reload leaves only the newest ad in the
    // container.
    removeAllViews()
    addView(adView)
    visibility = View.VISIBLE
}

/**
 * To obtain the AdLoadApi execution ad loading
 * @return AdLoadApi
 */
fun loadAdApi(): AdLoadApi {
    return AdManager.getInstance().adLoadApi
}

/**
 * Ad preview
 */
fun previewAd(context: Context, adPlacement: String) {
    AdManager.getInstance().adLoadApi.previewAd(context, adPlacement)
}

/**
 * 加载自定义广告布局
 */
fun loadBannerAdView(
    adPlacement: String, bannerAd: (view: View) -> Unit
): Disposable {
    val adLoadApi = AdManager.getInstance().adLoadApi
    // There is no subscribeOn or observeOn here, so bannerAd runs on whatever thread the SDK's
    // stream emits on, unlike the other load helpers. Each call builds a fresh NativeAdContentView
    // for the banner.
    return adLoadApi.loadAd(adPlacement).subscribe({ result ->
        if (result is SuccessAdResult) {
            val adView = adLoadApi.getAdView(
                result.ad, result.adPlacement, NativeAdContentView()
            )
            adView?.let {
                bannerAd(it)
            }
        }
    }, {
        // 加载失败时忽略
    })
}

/**
 * 加载插屏广告
 */
fun loadInterstitialAd(
    adPlacement: String, requestAdResult: (result: SuccessAdResult) -> Unit
): Disposable {
    val adLoadApi = AdManager.getInstance().adLoadApi
    // Both subscribing and delivery use the Android main thread, so the callback can touch views
    // directly.
    return adLoadApi.loadAd(adPlacement).subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            if (result is SuccessAdResult) {
                requestAdResult(result)
            }
        }, {
            // 加载失败时忽略
        })
}

/**
 * 显示插屏广告
 * requestAdResult  插屏广告对象
 * interstitialAdListener 广告监听事件
 */
fun showInterstitialAd(
    requestAdResult: SuccessAdResult,
    interstitialAdListener: AdListener
) {
    val adLoadApi = AdManager.getInstance().adLoadApi
    adLoadApi.showInterstitialAd(
        requestAdResult.ad, requestAdResult.placement, interstitialAdListener
    )
}

/**
 * 加载广告视频
 */
fun loadRewardedVideoAd(
    activity: Activity, adPlacement: String, requestAdResult: (result: SuccessAdResult) -> Unit
): Disposable {
    val adLoadApi = AdManager.getInstance().adLoadApi
    return adLoadApi.loadRewardedVideoAd(
        activity, adPlacement
    ).subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            if (result is SuccessAdResult) {
                requestAdResult(result)
            }
        }, {
            // 加载失败时忽略
        })
}

/**
 * 显示广告视频
 */
fun showRewardedVideoAd(
    requestAdResult: SuccessAdResult,
    interstitialAdListener: AdListener
) {
    val adLoadApi = AdManager.getInstance().adLoadApi
    adLoadApi.showRewardedVideoAd(
        requestAdResult.ad, requestAdResult.placement, interstitialAdListener
    )
}

/**
 * 加载原生广告布局
 */
fun loadNativeAdView(
    nativeAdContentView: NativeAdContentView,
    adPlacement: String,
    view: (View) -> Unit
): Disposable {
    val adLoadApi = AdManager.getInstance().adLoadApi
    return adLoadApi.loadAd(adPlacement).subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            if (result is SuccessAdResult) {
                // The caller's NativeAdContentView is passed to getAdView, and a null view from it
                // produces no callback.
                val adView = adLoadApi.getAdView(
                    result.ad, result.adPlacement, nativeAdContentView
                )
                adView?.let {
                    view(it)
                }
            }
        }, {
            // 加载失败时忽略
        })
}
