/*
 * Requests AdMob app-open (splash) ads for an AdBean, always in portrait orientation. It has two
 * entry points: the suspend load reports to the inherited loadCallBack, and the overload reports
 * to a passed callBack and places the SDK call inside runOnIdleUiThread. Both use the test unit ID
 * in debug builds and a default request. Both map the SDK callbacks onto AdResult: status 0 with
 * the AppOpenAd on success, and status 2 with the SDK's own error message on failure. The ad is
 * returned to the caller and is not kept or shown here.
 */
package com.sysalor.ad.admob.requestAd

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.adbase.AdResult
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AdmobSplash : AdRequest() {

    companion object {
        // 测试广告位ID
        private const val ADMOB_APP_OPEN_TEST_ID = "ca-app-pub-3940256099942544/9257395921"
    }

    override suspend fun load(context: Context, adBean: AdBean) {
        // adBean.id is used only when AdConfigure.instance.isDebug is false; otherwise the fixed
        // test ID is requested.
        val adUnitId = if (AdConfigure.instance.isDebug) ADMOB_APP_OPEN_TEST_ID else adBean.id

        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        // The call only issues the request, so this suspend function returns before any result;
        // loading and failure are reported later through the anonymous callback.
        AppOpenAd.load(
            context,
            adUnitId,
            adRequest,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Failures pass loadAdError.message as is, unlike the rewarded interstitial
                    // loader, which passes the code through getFailedCodeInfo, so log text differs
                    // between ad types.
                    loadCallBack?.callback(
                        AdResult.FailAdResult(
                            adBean, 2
                            , loadAdError.message
                        )
                    )
                }

                /**
                 * Called when an app open ad has loaded.
                 *
                 * @param appOpenAd the loaded app open ad.
                 */
                override fun onAdLoaded(appOpenAd: AppOpenAd) {
                    // The AppOpenAd travels inside SuccessAdResult with status 0, and the receiver
                    // must hold it to show it later.
                    printAdInfo(adBean, appOpenAd.responseInfo)
                    loadCallBack?.callback(
                        AdResult.SuccessAdResult(
                            appOpenAd,
                            adBean, 0, "Admob 开屏广告加载成功"
                        )
                    )
                }
            }
        )
    }

    override fun load(context: Context, adBean: AdBean, callBack: AdLoadCallBack?) {
        val adUnitId = if (AdConfigure.instance.isDebug) ADMOB_APP_OPEN_TEST_ID else adBean.id

        // The listener is built outside runOnIdleUiThread, which wraps only the SDK call, and its
        // results are dropped when callBack is null.
        val listener = object : AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an app open ad has failed to load.
             *
             * @param loadAdError the error.
             */
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                callBack?.callback(
                    AdResult.FailAdResult(
                        adBean, 2
                        , loadAdError.message
                    )
                )
            }

            /**
             * Called when an app open ad has loaded.
             *
             * @param appOpenAd the loaded app open ad.
             */
            override fun onAdLoaded(appOpenAd: AppOpenAd) {
                printAdInfo(adBean, appOpenAd.responseInfo)
                callBack?.callback(
                    AdResult.SuccessAdResult(
                        appOpenAd,
                        adBean, 0, "Admob 开屏广告加载成功"
                    )
                )
            }
        }
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        runOnIdleUiThread {
            AppOpenAd.load(
                context,
                adUnitId,
                adRequest,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                listener
            )
        }
    }
}
