/*
 * Requests one AdMob native ad. Both load entries end in request, which reports a SuccessAdResult
 * holding the NativeAd with code 0, or a FailAdResult with code 2 and a text for AdMob's error
 * code. The suspending entry reports through the request's loadCallBack, which loadByStrategy sets
 * before calling it. The callback entry goes through runOnIdleUiThread first.
 */
package com.sysalor.ad.admob.requestAd

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack
import com.sysalor.baseadlibrary.AdBean
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError

class AdMobNative : AdRequest() {
    companion object {
        private const val TEST_NATIVE_AD_ID = "ca-app-pub-3940256099942544/2247696110"
    }

    override suspend fun load(context: Context, adBean: AdBean) {
        request(context, adBean, loadCallBack)
    }

    override fun load(context: Context, adBean: AdBean, callBack: AdLoadCallBack?) {
        runOnIdleUiThread { request(context, adBean, callBack) }
    }

    private fun request(context: Context, adBean: AdBean, callBack: AdLoadCallBack?) {
        // Debug builds request the fixed test unit instead of the bean's own id.
        val id = if (AdConfigure.instance.isDebug) TEST_NATIVE_AD_ID else adBean.id
        AdLoader.Builder(context, id)
            .forNativeAd { nativeAd ->
                callBack?.callback(AdResult.SuccessAdResult(nativeAd, adBean, 0, "AdMob 原生广告加载成功"))
            }
            .withAdListener(object : AdListener() {
                // Failures reach only this listener; successes come through forNativeAd.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    callBack?.callback(AdResult.FailAdResult(adBean, 2, getFailedCodeInfo(loadAdError.code)))
                }
            })
            .build()
            .loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
    }
}
