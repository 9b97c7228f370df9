/*
 * Requests one AdMob rewarded ad through RewardedAd.load. On success it logs the response info
 * with printAdInfo and then reports a SuccessAdResult holding the RewardedAd with code 0. On
 * failure it reports a FailAdResult with code 2 and the text for AdMob's error code. The
 * suspending entry uses the request's loadCallBack. The callback entry goes through
 * runOnIdleUiThread.
 */
package com.sysalor.ad.admob.requestAd

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack
import com.sysalor.baseadlibrary.AdBean
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdMobRewardedVideo : AdRequest() {
    companion object {
        private const val TEST_REWARDED_AD_ID = "ca-app-pub-3940256099942544/5224354917"
    }

    override suspend fun load(context: Context, adBean: AdBean) {
        request(context, adBean, loadCallBack)
    }

    override fun load(context: Context, adBean: AdBean, callBack: AdLoadCallBack?) {
        runOnIdleUiThread { request(context, adBean, callBack) }
    }

    private fun request(context: Context, adBean: AdBean, callBack: AdLoadCallBack?) {
        // Debug builds use the fixed test unit rather than adBean.id.
        val id = if (AdConfigure.instance.isDebug) TEST_REWARDED_AD_ID else adBean.id
        RewardedAd.load(context, id, com.google.android.gms.ads.AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    // Logging comes before the callback, so it runs even when callBack is null.
                    printAdInfo(adBean, rewardedAd.responseInfo)
                    callBack?.callback(AdResult.SuccessAdResult(rewardedAd, adBean, 0, "AdMob 激励视频加载成功"))
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    callBack?.callback(AdResult.FailAdResult(adBean, 2, getFailedCodeInfo(loadAdError.code)))
                }
            })
    }
}
