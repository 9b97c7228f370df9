/*
 * Pairs with AdBroadcast. The sender prefixes each action with a tag, and register builds a filter
 * of that tag plus every action constant, so a receiver hears only its own tag. onReceive strips
 * the tag back off and calls the matching NormalAdListener method. The screen sets those handlers
 * through addAdListener.
 */
package com.sysalor.ad.adbase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.baseadlibrary.AdBean

/** Hears the ad events that an AdBroadcast with the same tag sends, and hands them to its listener. */
class AdBroadcastReceiver(private val tag: String) : BroadcastReceiver() {
    private val listener = NormalAdListener()

    /**
     * The block runs against the one listener this receiver owns, so the handlers set in it apply
     * to every later event.
     */
    fun addAdListener(block: NormalAdListener.() -> Unit) {
        listener.block()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without an AdBean, such as a click, still yields an empty AdBean, so the show
        // and close handlers always get a non-null one.
        val adBean = intent.getSerializableExtra(EXTRA_AD_BEAN) as? AdBean ?: AdBean()
        // An action that matches no constant once the prefix is removed is ignored.
        when (intent.action?.removePrefix(tag)) {
            ON_AD_SHOW -> listener.onAdShow(adBean)
            ON_AD_CLOSE -> listener.onAdClose(adBean)
            ON_AD_CLICK -> listener.onAdClick()
            ON_AD_LOADED -> listener.onAdLoaded()
            ON_AD_REWARDED -> listener.onAdRewarded()
            ON_AD_LOAD_FAIL -> listener.onAdLoadedFail()
            ON_AD_DISLIKE -> listener.onAdDisLike()
            ON_AD_SKIP -> listener.onAdSkip()
            ON_TIME_OVER -> listener.onTimeOver()
        }
    }

    companion object {
        const val EXTRA_AD_BEAN = "adBean"
        /**
         * Each constant begins with a dot, so with the tag "home" the show action is
         * "home.com.sysalor.ad.onAdShow".
         */
        const val ON_AD_SHOW = ".com.sysalor.ad.onAdShow"
        const val ON_AD_CLOSE = ".com.sysalor.ad.onAdClose"
        const val ON_AD_CLICK = ".com.sysalor.ad.onAdClick"
        const val ON_AD_LOADED = ".com.sysalor.ad.onAdLoaded"
        const val ON_AD_REWARDED = ".com.sysalor.ad.onAdRewarded"
        const val ON_AD_LOAD_FAIL = ".com.sysalor.ad.onAdLoadedFail"
        const val ON_AD_DISLIKE = ".com.sysalor.ad.onAdDisLike"
        const val ON_AD_SKIP = ".com.sysalor.ad.onAdSkip"
        const val ON_TIME_OVER = ".com.sysalor.ad.onTimeOver"

        /** Registers a receiver for the tag's events on the context; unregister it there. */
        fun register(context: Context, tag: String): AdBroadcastReceiver {
            val receiver = AdBroadcastReceiver(tag)
            val filter = IntentFilter()
            // All nine actions are registered; an action left out here would still be sent but
            // never heard.
            listOf(ON_AD_SHOW, ON_AD_CLOSE, ON_AD_CLICK, ON_AD_LOADED, ON_AD_REWARDED, ON_AD_LOAD_FAIL,
                ON_AD_DISLIKE, ON_AD_SKIP, ON_TIME_OVER).forEach { filter.addAction(tag + it) }
            // RECEIVER_NOT_EXPORTED exists from API 33. It keeps other apps from reaching the
            // receiver, while the sender, which sets this app's package, still can.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
            return receiver
        }

        /**
         * Another name for register, with the same result.
         */
        fun registerAdReceiver(context: Context, tag: String) = register(context, tag)
    }
}
