/*
 * Provides a shared base for the editor's activities. Each one gets its context wrapped by the
 * language service before attachment, reports startup analytics and applies the screenshot policy
 * in onCreate, and handles uncaught exceptions by recording them and ending the process. It also
 * owns the ad plumbing: showInterstitial takes a cached interstitial and registers a broadcast
 * receiver keyed by a tag, so the close event runs the caller's navigation and preloads the
 * placement again. loadBannerAd collects a loaded banner into a given container. onDestroy
 * disposes both disposable sets and unregisters any live ad receiver.
 */
package com.sysalor.editor.activity

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.broadcast.AdBroadcast
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysisOnAppStart
import com.sysalor.common.exception.UncaughtExceptionHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sysalor.component.service.language.wrap.LanguageServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.ad.preloadAd
import com.sysalor.editor.adapter.ad.EditorBannerAdAdapter
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

abstract class BaseActivity : AppCompatActivity(), UncaughtExceptionHandler {

    /**
     * Public so subclasses can add their own subscriptions; it is disposed only in onDestroy, so
     * it lives for the whole activity.
     */
    var compositeDisposable = CompositeDisposable()
    /**
     * Private set that is disposed in onPause, in onResume when the user is VIP, and in onDestroy.
     */
    private var lifecycleDisposable = CompositeDisposable()

    override fun attachBaseContext(newBase: Context?) {
        // A null base context skips the language wrapping and is passed straight to the
        // superclass.
        newBase?.let {
            super.attachBaseContext(LanguageServiceWrap.attachBaseContext(it))
        } ?: super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageServiceWrap.changeAppContext(this)
        analysisOnAppStart(this)
        // Subclasses turn off screenshots by overriding enableShots to return false; the default
        // true leaves the window flags untouched.
        screenShots(enableShots())
    }

    open fun enableShots() = true

    // Blocks screenshots and screen recording when not enabled
    open fun screenShots(enable: Boolean) {
        if (!enable) window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    /**
     * Delegates to handleException, which subclasses can override.
     */
    override fun uncaughtException(t: Thread, throwable: Throwable) = handleException(t, throwable)

    /**
     * Records the throwable with Crashlytics, finishes the activity and then calls exitProcess(0),
     * so nothing after this call runs; the VIP refresh is launched on the IO dispatcher before
     * that.
     */
    open fun handleException(t: Thread, e: Throwable) {
        GlobalScope.launch(Dispatchers.IO) {
            // 更新vip信息
            SubscriptionVipServiceImplWrap.updateVipInfo()
        }
        FirebaseCrashlytics.getInstance().recordException(e)
        finish()
        exitProcess(0)
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        lifecycleDisposable.dispose()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception is swallowed so super.onDestroy still runs.
        try {
            adReceiver?.let {
                unregisterReceiver(it)
                adReceiver = null
            }
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        lifecycleDisposable.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Only VIP users have the pause-scoped set disposed here as well.
        if (BaseContext.getInstance().isVip()) {
            lifecycleDisposable.dispose()
        }
    }

    private var adReceiver: AdBroadcastReceiver? = null

    /**
     * Calls jumpFun directly when the cache has no ad for the placement or removeAd returns null,
     * so navigation happens with or without an ad. Example: with nothing cached for
     * Mainfunction_ad, jumpFun runs at once and no receiver is registered.
     */
    fun showInterstitial(adPlacementId: String = "Mainfunction_ad", adtag: String, jumpFun: () -> Unit) {
        if (AdCacheManager.getInstance().hasAd(adPlacementId)) {
            // removeAd takes the ad out of the cache, so the same ad is not shown twice; the
            // placement is preloaded again when the ad closes.
            val data = AdCacheManager.getInstance().removeAd(adPlacementId)
            if (data != null) {
                // A receiver left from an earlier interstitial is unregistered first, so only one
                // ad receiver stays registered for this activity.
                try { adReceiver?.let { unregisterReceiver(it) } } catch (e: Exception) { }
                adReceiver = AdBroadcastReceiver.register(
                    this, adtag
                )
                // On close, the caller's navigation runs first, then a fresh ad is preloaded in
                // lifecycleScope, and then the receiver unregisters itself.
                adReceiver?.addAdListener {
                    onAdClose {
                        jumpFun.invoke()
                        lifecycleScope.launch {
                            AdCacheManager.getInstance().preloadAd(adPlacementId)
                        }
                        try {
                            adReceiver?.let {
                                unregisterReceiver(it)
                                adReceiver = null
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
                // The listener uses the same adtag that the receiver above was registered with.
                AdLoad.showInterstitialAd(successRequestAdResult = data, adListener = AdBroadcast(adtag))
            } else {
                jumpFun.invoke()
            }
        } else {
            jumpFun.invoke()
        }
    }

    fun loadBannerAd(
        viewGroup: ViewGroup,
        id: String = "Main_interface_banner"
    ) {
        // Runs in lifecycleScope, so collection stops when the activity is destroyed; nothing
        // loads unless showAdByStrategy returns true for this placement.
        lifecycleScope.launch {
            if (AdLoad.showAdByStrategy(id)) {
                AdLoad.loadAd(adPlacementId = id).collect {
                    when (it) {
                        is AdResult.SuccessAdResult -> {
                            val adContentView = EditorBannerAdAdapter(this@BaseActivity).adView
                            adContentView.activity = this@BaseActivity
                            val adListener = object : NormalAdListener() {
                                // When the user dislikes the banner, the placement is added to
                                // AdLoad's excluded placements, its cached ads are dropped and the
                                // container is emptied.
                                override fun onAdDisLike() {
                                    super.onAdDisLike()
                                    AdLoad.addExcludePlacement(id)
                                    AdCacheManager.getInstance().removeAdsByPlacement(id)
                                    viewGroup.removeAllViews()
                                }
                            }
                            adContentView.adListener = WeakReference(adListener).get()
                            val adView = AdLoad.getAdView(it, adContentView)
                            AdLoad.addAdView(viewGroup, adView)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets callers start coroutines tied to this activity's lifecycleScope, with the same defaults
     * as the standard launch builder.
     */
    fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return lifecycleScope.launch(context, start, block)
    }

    /**
     * Delegates to the preloadAd extension on lifecycleScope.
     */
    fun preloadAd(adPlacementId: String) {
        lifecycleScope.preloadAd(adPlacementId)
    }

}
