/*
 * Runs a rewarded-video flow through dialogs and shared callbacks. showAdRewardDialog offers
 * either a VIP path or a watch path; the watch path takes the cached ready ad for the placement
 * and passes it to showAd. loadAd instead starts a new rewarded load and shows a reload dialog,
 * whose retry falls back to an interstitial at a fixed placement. Results leave through
 * onAdCloseListener, showAdFailListener and adClosed, so callers must assign the listeners first,
 * since their defaults do nothing.
 */
package com.sysalor.vip.dialog

import android.app.Activity
import android.os.Bundle
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.fragment.app.FragmentManager
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.RequestAdResult
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.adext.listener.RewardedAdListener
import com.sysalor.common.analytics.analysis
import com.sysalor.quickart.ad.adDestory
import com.sysalor.quickart.ad.loadInterstitialAd
import com.sysalor.quickart.ad.showInterstitialAd
import com.sysalor.vip.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

object RewardAdUtil {

    /**
     * Each load subscription is added here as well as to the caller's set. Clearing it disposes
     * all of them, whichever call started them.
     */
    var adDisposables = CompositeDisposable()
    /**
     * Holds only the dialog from the most recent loadAd. A later call replaces it, so results from
     * an earlier load act on the newer dialog.
     */
    private var reloadDialog: ReloadDialog? = null

    var onAdCloseListener: ((Boolean) -> (Unit)) = {}
    var showAdFailListener: (() -> Unit) = {}

    /**
     * Set to true only in the interstitial close path and not reset anywhere in this object, so it
     * stays true for later flows.
     */
    var adClosed = false

    fun showAdRewardDialog(
        from: String,
        fragmentManager: FragmentManager,
        message: String,
        desc2: String,
        watchAdPlacementId: String,
        clickByVipListener: (() -> Unit) = {}
    ) {
        RewardedVideoTipsDialog().apply {
            arguments = Bundle().apply {
                putString("title", message)
                putString("desc2", desc2)
            }
            // Each analytics event name is built from `from`, so each caller gets its own events.
            getVipCallback = {
                context?.analysis("激励_$from" + "_VIP_点击")
                dismiss()
                clickByVipListener.invoke()
            }
            // The cache lookup can return null when nothing is ready for the placement; showAd
            // then reports failure through showAdFailListener instead of showing an ad.
            retryCallback = {
                context?.analysis("激励_$from" + "_观看_点击")
                dismiss()

                val requestAdResult = AdManager.getInstance()
                    .getAdLoadApi()
                    .getAdResultCache()
                    .getAdResult(watchAdPlacementId) as RequestAdResult.ReadyAdResult?
                showAd(from, requireActivity(), requestAdResult)
            }
            closeCallback = {
                context?.analysis("激励_$from" + "_页面关闭")
            }
        }.show(
            fragmentManager,
            RewardedVideoTipsDialog::class.java.simpleName
        )
    }

    fun loadAd(
        from: String,
        activity: Activity,
        fragmentManager: FragmentManager,
        adPlacementId: String,
        compositeDisposable: CompositeDisposable,
    ) {

        // Handles only ready and loading results. Any other RequestAdResult subtype falls through
        // with no effect.
        fun onLoadResult(requestAdResult: RequestAdResult) {
            when (requestAdResult) {
                is RequestAdResult.ReadyAdResult -> {
                    showAd(from, activity, requestAdResult)
                }
                is RequestAdResult.LoadingAdResult -> {
                    // A loading result swaps the reload dialog from its retry group to its loading
                    // group. If the dialog has no view yet, nothing changes.
                    reloadDialog?.apply {
                        view?.findViewById<Group>(R.id.try_group)?.let {
                            it.isGone = true
                        }
                        view?.findViewById<Group>(R.id.group_loading)?.let {
                            it.isGone = false
                        }
                    }
                }
            }
        }

        // Completion is ignored; an error hides the loading group and shows the retry group of the
        // reload dialog.
        AdManager.getInstance().getAdLoadApi()
            .loadRewardedVideo(activity, adPlacementId)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    onLoadResult(it)
                },
                {
                    reloadDialog?.view?.findViewById<Group>(R.id.group_loading)?.isGone = true
                    reloadDialog?.view?.findViewById<Group>(R.id.try_group)?.isGone = false
                },
                {
                }
            ).also {
                // The same subscription goes into both sets, so disposing either set, or clearing
                // the shared one from showAd, cancels it.
                adDisposables.add(it)
                compositeDisposable.add(it)
            }

        reloadDialog = ReloadDialog().apply {
            arguments = Bundle()
            // Retry does not reload the rewarded video. It loads an interstitial at a fixed
            // placement and shows it once it is ready.
            retryCallback = {
                val disposable = loadInterstitialAd("service_material_lock_interstitial") { requestAdResult: RequestAdResult.ReadyAdResult ->
                    val adListener = NormalAdListener()
                    // Close and show-failure both dismiss the reload dialog and pass the same
                    // placement string to adDestory; only close reports adClosed as true.
                    adListener.onAdClose {
                        reloadDialog?.dismiss()
                        adClosed = true
                        adDestory("service_material_lock_interstitial")
                        onAdCloseListener.invoke(adClosed)
                        // Disposes every tracked load, including the interstitial subscription
                        // that led to this close.
                        adDisposables.clear()
                    }
                    adListener.onAdLoadedFail {
                        reloadDialog?.dismiss()
                        adDestory("service_material_lock_interstitial")
                        showAdFailListener.invoke()
                    }
                    showInterstitialAd(requestAdResult, adListener)
                }

                adDisposables.add(disposable)
                compositeDisposable.add(disposable)
            }
        }

        reloadDialog?.show(
            fragmentManager,
            ReloadDialog::class.java.simpleName
        )
    }

    fun showRetryDialog(fragmentManager: FragmentManager, clickByVipListener: () -> Unit) {
        RewardedVideoFailDialog().apply {
            retryCallback = {
                dismiss()
                showAdFailListener.invoke()
            }
            getVipCallback = {
                dismiss()
                clickByVipListener.invoke()
            }
        }.show(
            fragmentManager,
            RewardedVideoFailDialog::class.java.simpleName
        )
    }

    private fun showAd(
        from: String,
        activity: Activity,
        requestAdResult: RequestAdResult.ReadyAdResult?
    ) {
        // Dismissed before showing so the reload dialog does not stay open behind the ad,
        // including when there is nothing to show. The loads in the shared set end here too, so
        // it keeps no caller's activity.
        reloadDialog?.dismiss()
        adDisposables.clear()
        if (requestAdResult != null) {
            // The ready result is passed as both the first and the third argument, and `from` tags
            // the listener with its source.
            val interstitialAdListener = RewardedAdListener(
                requestAdResult,
                activity,
                requestAdResult,
                from
            )
            AdManager.getInstance().getAdLoadApi()
                .showRewardedVideo(
                    activity,
                    requestAdResult.adConfig,
                    requestAdResult.adObject,
                    interstitialAdListener
                )
        } else {
            // A null result leaves adClosed untouched and reports only through the failure
            // listener.
            showAdFailListener.invoke()
        }
    }
}
