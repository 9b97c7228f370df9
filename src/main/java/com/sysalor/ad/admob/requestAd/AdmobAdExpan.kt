/*
 * Shared AdMob helpers for the request classes: they turn load error codes into log text, print a
 * block of details when an ad loads, report each paid event's revenue to Firebase Analytics and
 * the global listener, and size adaptive banners to the screen. They keep no state of their own;
 * analAdValue reads its context and listener from AdConfigure.instance.
 */
package com.sysalor.ad.admob.requestAd

import android.content.Context
import android.os.Bundle
import com.sysalor.ad.AdConfigure
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.util.DensityUtil
import com.sysalor.ad.util.adLog
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Codes 0 to 3 get fixed descriptions; any other code falls to the else branch with its number
 * appended, so code 9 yields the generic text ending in code: 9.
 */
fun getFailedCodeInfo(errorCode: Int): String {
    return when (errorCode) {
        0 -> "admob 内部发生了一些事情; 例如，从广告服务器收到无效响应 code:0"
        1 -> "admob 广告请求无效; 例如，广告单元ID不正确。。code:1"
        2 -> "admob 由于网络连接，广告请求未成功。code:2"
        3 -> "admob 没有填充广告 code:3"
        else -> "其他错误 code: $errorCode"
    }
}

fun printAdInfo(adBean: AdBean, responseInfo: ResponseInfo?) {
    adLog(
        "广告",
        "-------------------------------------------------------------------"
    )
    adLog("广告", "广告加载成功")
    adLog("广告", "广告商:${adBean.advertiser}")
    adLog("广告", "广告位:${adBean.placement}")
    adLog("广告", "广告ID:${adBean.id}")
    adLog("广告", "广告类型:${adBean.adType}")
    // responseInfo may be null, and then the safe call prints null for the mediation adapter.
    adLog("广告", "广告中介提供商:${responseInfo?.mediationAdapterClassName}")
    adLog(
        "广告",
        "-------------------------------------------------------------------"
    )
}

fun analAdValue(adValue: AdValue, responseInfo: ResponseInfo?, adPlacementId: String) {
    try {
        adLog("广告价值统计", "${adPlacementId}")
        // valueMicros counts millionths of the currency unit, so 1,500,000 micros becomes 1.5.
        val currencyAmount = adValue.valueMicros.toDouble() / 1000000
        val bundle = Bundle()
        bundle.putDouble("value", currencyAmount)
        bundle.putString("currency", "USD")
        bundle.putString("precisionType", "${adValue.precisionType}")
        bundle.putString("adNetwork", responseInfo?.mediationAdapterClassName)
        adLog("广告价值统计", "$bundle")
        // The same bundle is logged under three event names; an exception from any call skips the
        // remaining events and the global listener, since all share one try block.
        FirebaseAnalytics.getInstance(AdConfigure.instance.context)
            .logEvent("Ad_Impression_Revenue", bundle)
        FirebaseAnalytics.getInstance(AdConfigure.instance.context)
            .logEvent("a_用户综合价值", bundle)
        FirebaseAnalytics.getInstance(AdConfigure.instance.context)
            .logEvent("remote_用户综合价值", bundle)
        //回调全局监听
        AdConfigure.instance.onGlobalListener?.onValue(adPlacementId,currencyAmount)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * 按屏幕宽度(dp)获取自适应横幅广告大小
 */
fun getAdSize(context: Context): AdSize {
    // Determine the screen width in dp to use for the ad width.
    val width= DensityUtil.getScreenWidth(context)/DensityUtil.getDensity(context)
    // Width in dp is pixels divided by density, then truncated: 1080 px at density 2.75 gives
    // 392.7, passed as 392.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width.toInt())
}
