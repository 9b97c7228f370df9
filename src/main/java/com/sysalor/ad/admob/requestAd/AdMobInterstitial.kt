/*
 * Loads an AdMob interstitial for an AdBean through InterstitialAd.load and reports the outcome as
 * an AdResult, with code 0 on success or 2 on failure. The suspend overload starts the load
 * directly and reports to the inherited loadCallBack. The three-argument overload reports to the
 * callBack passed in and starts the load inside runOnIdleUiThread. The suspend overload does not
 * wait for the result, which arrives later through the SDK callback.
 */
package com.sysalor.ad.admob.requestAd

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.adbase.AdResult
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdMobInterstitial : AdRequest() {
    companion object {
        private const val TEST_INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/1033173712"
    }

    override suspend fun load(context: Context, adBean: AdBean) {
        // Despite its name, testId holds the bean's own id unless AdConfigure reports debug; only
        // then is TEST_INTERSTITIAL_AD_ID used.
        val testId = if (AdConfigure.instance.isDebug) TEST_INTERSTITIAL_AD_ID else adBean.id
        InterstitialAd.load(
            context,
            testId,
            com.google.android.gms.ads.AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    printAdInfo(adBean, interstitialAd.responseInfo)
                    // The success result carries the InterstitialAd object, which is what a
                    // receiver can later show.
                    loadCallBack?.callback(
                        AdResult.SuccessAdResult(interstitialAd, adBean, code = 0, msg = "AdMob 插屏广告加载成功")
                    )
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    loadCallBack?.callback(
                        AdResult.FailAdResult(
                            adBean,
                            code = 2,
                            msg = loadAdError.message
                        )
                    )
                }
            })
    }

    override fun load(context: Context, adBean: AdBean, callBack: AdLoadCallBack?) {
        val testId = if (AdConfigure.instance.isDebug) TEST_INTERSTITIAL_AD_ID else adBean.id
        // The callback object is built on the calling thread. Only the InterstitialAd.load call
        // itself is deferred into runOnIdleUiThread.
        val onLoad = object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                printAdInfo(adBean, interstitialAd.responseInfo)
                callBack?.callback(
                    AdResult.SuccessAdResult(interstitialAd, adBean, code = 0, msg = "AdMob 插屏广告加载成功")
                )
            }

            // Failure carries code 2 and the SDK's error message. If callBack is null, the outcome
            // is dropped in both cases.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                callBack?.callback(
                    AdResult.FailAdResult(
                        adBean,
                        code = 2,
                        msg = loadAdError.message
                    )
                )
            }
        }
        runOnIdleUiThread {
            InterstitialAd.load(
                context,
                testId,
                com.google.android.gms.ads.AdRequest.Builder().build(),
                onLoad
            )
        }
    }
}
