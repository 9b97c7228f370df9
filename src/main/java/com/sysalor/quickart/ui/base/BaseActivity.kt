/*
 * Base for the app's activities. Before anything else it applies the saved language to both the
 * base context and the activity. onCreate then runs a fixed sequence: language, screenshot flag,
 * setupContentView, click position and finally init. onResume and onPause report page start and
 * end for analytics, keyed by the string resource from pageName. showInterstitial can put a cached
 * interstitial ad in front of a navigation step, keeping one close receiver in adReceiver that is
 * unregistered on ad close, before a new one is registered, and in onDestroy.
 */
package com.sysalor.quickart.ui.base

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.broadcast.AdBroadcast
import com.sysalor.common.analytics.onPageEnd
import com.sysalor.common.analytics.onPageStart
import com.sysalor.common.exception.UncaughtExceptionHandler
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.LanguageSPUtil
import com.sysalor.common.util.LanguageUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.activity.BasicActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class BaseActivity : BasicActivity(), UncaughtExceptionHandler {
    companion object {
        /**
         * Zero serves both as the default click position and as the pageName value that turns off
         * page tracking.
         */
        const val DEFAULT_INT = 0
    }

    /**
     * Read from the intent extra "intent_click_position" in onCreate before init runs; stays 0
     * when the extra is absent.
     */
    var clickPosition = DEFAULT_INT

    /**
     * Set to this activity in onCreate; onPause and onResume read it, which works because they run
     * after onCreate.
     */
    lateinit var context: Context
    var activity: BaseActivity? = null

    private var adReceiver: AdBroadcastReceiver? = null

    /**
     * Returning false sets FLAG_SECURE on the window, which blocks screenshots and screen
     * recording of this activity.
     */
    open fun enableShots(): Boolean {
        return true
    }

    /**
     * Wraps the incoming context with the saved language code before the activity uses it; a null
     * newBase is passed on unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        val language = AppUtil.getLanguage(App.getContext())
        val languageCode = LanguageSPUtil.getLanguageCode(App.getContext(), language)
        LanguageUtil.updateApplicationLanguage(App.getContext())
        //调用LanguageUtil的方法，传入之前保存的语言Code
        super.attachBaseContext(
            if (newBase != null) {
                LanguageUtil.attachBaseContext(newBase, languageCode)
            } else {
                newBase
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val language = AppUtil.getLanguage(this);
        val languageCode = LanguageSPUtil.getLanguageCode(this, language)
        LanguageUtil.changeAppLanguage(this, languageCode)

        context = this
        activity = this

        if (!enableShots()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // setupContentView runs before clickPosition is read and before init, so init can use both
        // the views and the position.
        setupContentView()
        clickPosition = intent.getIntExtra("intent_click_position", DEFAULT_INT)
        init()
    }

    /**
     * Returns a string resource id used as the analytics page name; 0 turns off the start and end
     * events.
     */
    abstract fun pageName(): Int

    abstract fun setupContentView()

    abstract fun init()

    override fun onPause() {
        super.onPause()
        if (pageName() != DEFAULT_INT) {
            // Any Throwable, such as a missing string resource, is caught and dropped, so tracking
            // cannot break the pause.
            try {
                Timber.tag("页面暂停")
                    .d(getString(pageName()))

                onPageEnd(context, getString(pageName()))
            } catch (e: Throwable) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (pageName() != DEFAULT_INT) {
            try {
                Timber.tag("页面启动")
                    .d(getString(pageName()))

                onPageStart(context, getString(pageName()))
            } catch (e: Throwable) {
            }
        }
    }

    override fun onDestroy() {
        try {
            adReceiver?.let {
                activity?.unregisterReceiver(it)
                adReceiver = null
            }
        } catch (e: Exception) {
        }

        disposables.dispose()

        super.onDestroy()
    }

    /**
     * With no cached ad for adPlacementId, or a null removeAd result, jumpFun runs at once.
     * Otherwise the ad is taken from the cache and a receiver for adtag is registered before the
     * ad is shown. jumpFun then runs only when that ad reports closing, after which a replacement
     * ad is preloaded and the receiver is unregistered.
     */
    fun showInterstitial(adPlacementId: String, adtag: String, jumpFun: () -> Unit) {
        if (AdCacheManager.getInstance().hasAd(adPlacementId)) {
            val adResult = AdCacheManager.getInstance().removeAd(adPlacementId)
            if (adResult != null) {
                // Drops any receiver left from an earlier ad so only one is registered at a time.
                try { adReceiver?.let { activity?.unregisterReceiver(it) } } catch (e: Exception) { }
                adReceiver = AdBroadcastReceiver.register(this@BaseActivity, adtag).apply {
                    addAdListener {
                        onAdClose {
                            jumpFun()
                            lifecycleScope.launch {
                                AdCacheManager.getInstance().preloadAd(adPlacementId)
                            }
                            try {
                                adReceiver?.let {
                                    activity?.unregisterReceiver(it)
                                    adReceiver = null
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
                AdLoad.showInterstitialAd(successRequestAdResult = adResult, adListener = AdBroadcast(adtag))
            } else {
                jumpFun()
            }
        } else {
            jumpFun()
        }
    }

    /**
     * Records the crash to Crashlytics after handleException and then closes the activity.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        handleException()

        FirebaseCrashlytics.getInstance().recordException(e)

        finish()
    }
}
