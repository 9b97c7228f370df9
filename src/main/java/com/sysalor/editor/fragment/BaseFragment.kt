/*
 * Serves as a base fragment that inflates its layout once and hands back the same root view each
 * time the view is recreated. After creation it calls the subclass hook initView at once and
 * loadData 100 ms later. It holds a CompositeDisposable that is cleared with the view, and a
 * lifecycleScope launcher. showInterstitial shows a cached interstitial before running a
 * navigation callback, through a receiver that preloads the next ad, unregisters itself and then
 * runs the callback when the ad closes.
 */
package com.sysalor.editor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.broadcast.AdBroadcast
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class BaseFragment: Fragment() {
    /**
     * Cleared rather than disposed in onDestroyView, so it stays usable for subscriptions added
     * after the view is recreated.
     */
    var compositeDisposable = CompositeDisposable()
    /**
     * Kept after onDestroyView, so a fragment returning from the back stack gets the same view
     * tree back.
     */
    private var rootView: View? = null
    /**
     * At most one receiver is held; it is replaced in showInterstitial and dropped on ad close or
     * in onDestroy.
     */
    private var adReceiver: AdBroadcastReceiver?= null

    abstract fun getLayoutId(): Int

    abstract fun initView(rootView: View)

    abstract fun loadData()

    open fun onBackPressed() {
        activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A layout id of zero or less falls back to Fragment's own onCreateView.
        return if (getLayoutId() > 0) {
            if (rootView == null) {
                rootView = inflater.inflate(getLayoutId(), container, false)
            }
            // A reused view may still be attached to its old container; detaching it first avoids
            // the exception thrown when adding a child that already has a parent.
            rootView?.parent?.run {
                (this as ViewGroup).removeView(rootView)
            }
            rootView
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        unregisterAdReceiver()
        super.onDestroy()
    }

    private fun unregisterAdReceiver() {
        adReceiver?.let { receiver ->
            try {
                // Unregistering a receiver that is not registered throws; the throwable is caught
                // so teardown continues.
                activity?.unregisterReceiver(receiver)
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
            adReceiver = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        view.postDelayed({
            loadData()
        }, 100)
    }

    /**
     * Reruns both hooks on the cached root with no delay, and does nothing before the first
     * inflation.
     */
    fun refresh() {
        rootView?.run {
            initView(this)
            loadData()
        }
    }

    fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // Jobs follow the fragment lifecycle, not the view's, so they can run after onDestroyView.
        return lifecycleScope.launch(context, start, block)
    }

    fun showInterstitial(adPlacementId: String = "EnterMaterialStore", adTag: String, jumpFun: () -> Unit) {
        try {
            val hasAd = AdCacheManager.getInstance().hasAd(adPlacementId)
            // With no cached ad, or when removeAd returns null, jumpFun runs straight away.
            if (hasAd) {
                val prepareAdResult = AdCacheManager.getInstance().removeAd(adPlacementId)
                if (prepareAdResult != null) {
                    // Drops any earlier receiver before registering one for this tag, so only one
                    // listens at a time.
                    unregisterAdReceiver()
                    adReceiver = AdBroadcastReceiver.register(requireActivity(), adTag)
                    adReceiver?.addAdListener {
                        /**
                         * 广告关闭事件监听回调
                         */
                        onAdClose {
                            lifecycleScope.launch {
                                // Refills the cache for this placement for the next call.
                                AdCacheManager.getInstance().preloadAd(adPlacementId)
                            }

                            try {
                                this@BaseFragment.adReceiver?.let { adReceiver ->
                                    activity?.unregisterReceiver(adReceiver)
                                    this@BaseFragment.adReceiver = null
                                }
                            } catch (ex: Throwable) {
                                ex.printStackTrace()
                            }

                            // The close event can arrive after the fragment is detached, so
                            // jumpFun only runs while it is still added.
                            if (isAdded) {
                                jumpFun()
                            }
                        }
                    }
                    // Passes the same adTag the receiver was registered with.
                    AdLoad.showInterstitialAd(
                        successRequestAdResult = prepareAdResult,
                        adListener = AdBroadcast(adTag)
                    )
                } else {
                    jumpFun()
                }
            } else {
                jumpFun()
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }
}
