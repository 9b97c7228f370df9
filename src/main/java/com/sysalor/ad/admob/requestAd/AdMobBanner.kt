/*
 * Loads an AdMob banner for an AdBean and reports the outcome as an AdResult. Both load overloads
 * build an AdView sized by getAdSize, attach a listener and start the request. They differ in
 * where results go and where the work runs. The suspend overload builds the view on the calling
 * coroutine and reports to the inherited loadCallBack field. The three-argument overload does the
 * same work inside runOnIdleUiThread and reports to the callBack passed in.
 */
package com.sysalor.ad.admob.requestAd

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.adbase.AdResult
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdMobBanner : AdRequest() {
    companion object{
        //测试ID
        private const val TEST_BANNER_ID = "ca-app-pub-3940256099942544/6300978111"
    }

    override suspend fun load(context: Context, adBean: AdBean) {
        // When AdConfigure reports debug, the bean's own id is ignored and TEST_BANNER_ID is
        // requested instead.
        val id = if (AdConfigure.instance.isDebug) TEST_BANNER_ID else adBean.id
        val adView = AdView(context)
        adView.adUnitId = id
        adView.setAdSize(
            getAdSize(context)
        )
        // The listener is attached before loadAd so that it is in place when the load outcome is
        // delivered.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                printAdInfo(adBean, adView.responseInfo)
                // Success carries the loaded AdView itself with code 0. The suspend function
                // returns as soon as loadAd is called, so the result arrives only through
                // loadCallBack, and nothing is sent if that field is null.
                loadCallBack?.callback(
                    AdResult.SuccessAdResult(adView, adBean, code = 0, msg = "AdMob横幅广告加载成功")
                )
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // Failure carries code 2 and the SDK's error message, with no view.
                loadCallBack?.callback(
                    AdResult.FailAdResult(
                        adBean,
                        code = 2,
                        msg = loadAdError.message
                    )
                )
            }
        }
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    override fun load(context: Context, adBean: AdBean, callBack: AdLoadCallBack?) {
        // The same steps as the suspend overload, but inside the block given to runOnIdleUiThread.
        // The listener reports to the callBack argument instead of loadCallBack.
        runOnIdleUiThread {
            val id = if (AdConfigure.instance.isDebug) TEST_BANNER_ID else adBean.id
            val adView = AdView(context)
            adView.adUnitId = id
            adView.setAdSize(
                getAdSize(context)
            )
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    printAdInfo(adBean, adView.responseInfo)
                    callBack?.callback(
                        AdResult.SuccessAdResult(adView, adBean, code = 0, msg = "AdMob横幅广告加载成功")
                    )
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    callBack?.callback(
                        AdResult.FailAdResult(
                            adBean,
                            code = 2,
                            msg = loadAdError.message
                        )
                    )
                }
            }
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
    }

}
