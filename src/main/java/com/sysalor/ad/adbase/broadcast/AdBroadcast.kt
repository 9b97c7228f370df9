/*
 * Implements AdListener by turning each callback into a broadcast whose action is the tag plus the
 * matching AdBroadcastReceiver constant. Only onAdShow and onAdClose attach the AdBean, and
 * onValue sends nothing.
 */
package com.sysalor.ad.adbase.broadcast

import android.content.Intent
import com.sysalor.ad.AdConfigManager
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.interfaces.AdListener
import com.sysalor.baseadlibrary.AdBean

/**
 * Hands an ad's events on as broadcasts under a tag, so that the screen whose
 * AdBroadcastReceiver has the same tag hears them.
 */
open class AdBroadcast(private val tag: String) : AdListener {

    fun sendBroadcast(action: String, adBean: AdBean? = null) {
        val context = AdConfigManager.getContext()
        // setPackage limits delivery to this app, so the unexported receiver still gets the
        // broadcast. The context comes from AdConfigManager, so no screen needs to be passed in.
        val intent = Intent(tag + action).setPackage(context.packageName)
        // With no bean, the extra is left out and the receiver falls back to an empty AdBean.
        adBean?.let { intent.putExtra(AdBroadcastReceiver.EXTRA_AD_BEAN, it) }
        context.sendBroadcast(intent)
    }

    override fun onAdShow(adBean: AdBean) = sendBroadcast(AdBroadcastReceiver.ON_AD_SHOW, adBean)

    override fun onAdClose(adBean: AdBean) = sendBroadcast(AdBroadcastReceiver.ON_AD_CLOSE, adBean)

    override fun onAdClick() = sendBroadcast(AdBroadcastReceiver.ON_AD_CLICK)

    override fun onAdLoaded() = sendBroadcast(AdBroadcastReceiver.ON_AD_LOADED)

    override fun onAdRewarded() = sendBroadcast(AdBroadcastReceiver.ON_AD_REWARDED)

    override fun onAdLoadedFail() = sendBroadcast(AdBroadcastReceiver.ON_AD_LOAD_FAIL)

    override fun onAdDisLike() = sendBroadcast(AdBroadcastReceiver.ON_AD_DISLIKE)

    override fun onAdSkip() = sendBroadcast(AdBroadcastReceiver.ON_AD_SKIP)

    override fun onTimeOver() = sendBroadcast(AdBroadcastReceiver.ON_TIME_OVER)

    /**
     * Values are not passed on, since AdBroadcastReceiver has no action for them.
     */
    override fun onValue(placement: String, value: Double) {}
}
