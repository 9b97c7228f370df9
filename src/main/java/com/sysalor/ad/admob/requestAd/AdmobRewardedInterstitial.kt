/*
 * Loads AdMob rewarded interstitial ads for an AdBean in two ways: the suspend load reports to the
 * loadCallBack inherited from AdRequest, while the overload reports to the callBack it is given
 * and places the SDK call inside runOnIdleUiThread. Both pick the unit ID, build a default request
 * and turn the SDK callbacks into AdResult values. A success carries the loaded ad, the bean and
 * status 0, and a failure carries status 2 with the text from getFailedCodeInfo. Nothing here
 * shows or stores the ad, so the caller must keep the object from SuccessAdResult.
 */
package com.sysalor.ad.admob.requestAd

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.adbase.AdResult
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

class AdmobRewardedInterstitial : AdRequest() {
    companion object {
        // 测试广告位ID
        private const val TEST_REWARDED_INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/5354046379"
    }

    override suspend fun load(context: Context, adBean: AdBean) {
        // In debug builds the fixed test unit ID replaces adBean.id, so the real placement is
        // requested only when isDebug is false.
        val adUnitId = if (AdConfigure.instance.isDebug) TEST_REWARDED_INTERSTITIAL_AD_ID else adBean.id

        val listener = object : RewardedInterstitialAdLoadCallback() {
            override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
                printAdInfo(adBean, rewardedInterstitialAd.responseInfo)
                // If loadCallBack is null, the result is dropped without notice.
                loadCallBack?.callback(
                    AdResult.SuccessAdResult(
                        rewardedInterstitialAd,
                        adBean, 0, "AdMob激励插屏加载成功"
                    )
                )
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Every failure reports status 2 and translates the SDK code, so code 3 gives the
                // no-fill message.
                loadCallBack?.callback(
                    AdResult.FailAdResult(
                        adBean,
                        2,
                        getFailedCodeInfo(loadAdError.code)
                    )
                )
            }
        }
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        // This call only starts the request, and the suspend function returns without waiting; the
        // outcome arrives later through the listener.
        RewardedInterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            listener
        )
    }

    override fun load(context: Context, adBean: AdBean, callBack: AdLoadCallBack?) {
        val adUnitId = if (AdConfigure.instance.isDebug) TEST_REWARDED_INTERSTITIAL_AD_ID else adBean.id

        val listener = object : RewardedInterstitialAdLoadCallback() {
            override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
                printAdInfo(adBean, rewardedInterstitialAd.responseInfo)
                callBack?.callback(
                    AdResult.SuccessAdResult(
                        rewardedInterstitialAd,
                        adBean, 0, "AdMob激励插屏加载成功"
                    )
                )
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                callBack?.callback(
                    AdResult.FailAdResult(
                        adBean,
                        2,
                        getFailedCodeInfo(loadAdError.code)
                    )
                )
            }
        }
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        // Unlike the suspend variant, only the SDK load call is wrapped in runOnIdleUiThread, and
        // results go to callBack rather than loadCallBack.
        runOnIdleUiThread {
            RewardedInterstitialAd.load(
                context,
                adUnitId,
                adRequest,
                listener
            )
        }
    }
}
