/*
 * Defines an advertiser's loader: three ways to load, one show method per ad format, lifecycle
 * hooks and view building, each taking the SuccessAdResult that a load produced. The default
 * loadByStrategy methods adapt an AdRequest. The suspending one turns the request's callback into
 * an awaited value and throws on a timeout or a failed result. The callback ones pass the result
 * on, and one of them tells the listener first.
 */
package com.sysalor.ad.adbase.interfaces

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.exception.AdLoadFailException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withTimeoutOrNull

/** One advertiser's loader: loads its ads and shows them. */
interface AdLoader {
    suspend fun load(context: Context, adBeans: List<AdBean>): Flow<AdResult>

    fun load(context: Context, adBean: AdBean, callBack: ((result: AdResult) -> Unit)?)

    fun load(context: Context, adBean: AdBean, callBack: ((result: AdResult) -> Unit)?, adListener: AdListener?)

    fun showInterstitialAd(activity: Activity, successRequestAdResult: AdResult.SuccessAdResult, adListener: AdListener)

    fun showRewardedVideo(activity: Activity, successRequestAdResult: AdResult.SuccessAdResult, adListener: AdListener)

    fun showRewardedInterstitialAd(activity: Activity, successRequestAdResult: AdResult.SuccessAdResult, adListener: AdListener)

    fun showSplash(activity: Activity, splashViewGroup: ViewGroup?, successRequestAdResult: AdResult.SuccessAdResult, adListener: AdListener)

    fun resume(adResult: AdResult.SuccessAdResult)

    fun pause(adResult: AdResult.SuccessAdResult)

    fun destroy(adResult: AdResult.SuccessAdResult)

    fun getAdView(adResult: AdResult.SuccessAdResult, adView: AdContentView): View?

    /**
     * Runs the request and waits for its result, at most AdConfigure's timeout; a request that
     * ends without an ad throws AdLoadFailException.
     */
    suspend fun loadByStrategy(adRequest: AdRequest, context: Context, adBean: AdBean): AdResult {
        // The deferred connects the callback to this suspend call. A second complete returns
        // false, so only the first result counts.
        val answer = CompletableDeferred<AdResult>()
        // This must be set before load, because the request's suspending load reports through
        // loadCallBack. It replaces any callback already on this request.
        adRequest.loadCallBack = AdLoadCallBackImpl { answer.complete(it) }
        // The load call is inside the timeout too, so a slow start counts against the limit. A
        // timeout gives null, and null throws below.
        val result = withTimeoutOrNull(AdConfigure.instance.timeout) {
            adRequest.load(context, adBean)
            answer.await()
        } ?: throw AdLoadFailException("${adBean.placement} timed out")
        // A FailAdResult becomes an exception carrying the placement and the result's message.
        if (result !is AdResult.SuccessAdResult) throw AdLoadFailException("${adBean.placement} ${result.msg}")
        return result
    }

    fun loadByStrategy(adRequest: AdRequest, context: Context, adBean: AdBean, callBack: AdLoadCallBack) {
        adRequest.load(context, adBean, callBack)
    }

    /** As above; adListener also hears whether the ad loaded. */
    fun loadByStrategy(
        adRequest: AdRequest, context: Context, adBean: AdBean, callBack: AdLoadCallBack, adListener: AdListener?
    ) {
        // The listener hears onAdLoaded or onAdLoadedFail before callBack gets the result.
        adRequest.load(context, adBean, AdLoadCallBackImpl { result ->
            if (result is AdResult.SuccessAdResult) adListener?.onAdLoaded() else adListener?.onAdLoadedFail()
            callBack.callback(result)
        })
    }
}
