/*
 * Runs a rewarded-ad unlock flow entirely through dialogs. On init it takes a RewardedAdInfoBean
 * from the intent, registers an ad receiver under the "material_tips" tag and shows the tips
 * dialog. Choosing to watch shows a cached rewarded video or rewarded interstitial if one exists;
 * otherwise it opens the reload dialog, which loads both placements within a 20-second limit. The
 * receiver records the reward, and when the ad closes it either returns a result or shows the fail
 * dialog, whose retry leads back to the reload dialog.
 */
package com.sysalor.quickart.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.broadcast.AdBroadcast
import com.sysalor.common.R as CommonR
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.dialog.rewardedad.ReloadDialog
import com.sysalor.quickart.ui.dialog.rewardedad.RewardedVideoFailDialog
import com.sysalor.quickart.ui.dialog.rewardedad.RewardedVideoTipsDialog
import com.sysalor.quickarte.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 激励弹窗Activity
 */
class MaterialAdRewardedTipsActivity : BaseActivity() {
    private var tipsDialog: RewardedVideoTipsDialog? = null
    private var reloadDialog: ReloadDialog? = null
    private var failDialog: RewardedVideoFailDialog? = null
    /**
     * Set only by the onAdRewarded callback; it decides the branch taken on ad close and is
     * returned as has_rewarded.
     */
    private var rewarded = false

    /**
     * Kept so onDestroy can unregister the receiver registered in init.
     */
    private var adReceiver2: AdBroadcastReceiver? = null

    override fun pageName(): Int = R.string.page_material_ad_tips_activity

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private var countDownJob: Job? = null

    private var loadAdJob: Job? = null

    /**
     * Default used when the intent carries no RewardedAdInfoBean under rewarded_ad_info.
     */
    private var rewardedAdInfo:RewardedAdInfoBean = RewardedAdInfoBean("materialunlock_ad_rewarded")

    /**
     * Analytics label mapped from clickPosition in init, so it is empty until init runs.
     */
    private var clickPos = ""

    /**
     * Dismisses both tips and fail dialogs before opening the payment dialog, whose callback
     * returns a result with is_vip read from App at that moment.
     */
    private var clickByVipListener: (() -> Unit)? = {
        analysis("激励_${clickPos}_VIP_点击")

        failDialog?.dismiss()
        tipsDialog?.dismiss()

        SubscriptionVipServiceImplWrap.quickPaymentDialog(supportFragmentManager, clickPosition) {
            finishWithResult()
        }
    }

    private var clickWatchListener: (() -> Unit)? = {
        tipsDialog?.dismiss()
        context?.analysis("激励_${clickPos}_观看_点击")
        reloadDialog?.dismiss()
        val placementId = if (AdCacheManager.getInstance().hasAd(rewardedAdInfo.rewardedVideoPlacementId)) {
            rewardedAdInfo.rewardedVideoPlacementId
        } else {
            ""
        }.let {
            if (it.isEmpty() && AdCacheManager.getInstance().hasAd(rewardedAdInfo.rewardedInterstitialPlacementId)) {
                rewardedAdInfo.rewardedInterstitialPlacementId
            } else {
                it
            }
        }
        if (placementId == rewardedAdInfo.rewardedVideoPlacementId) {
            // The ad is taken out of the cache with removeAd and shown only if the call returns
            // one.
            AdCacheManager.getInstance().removeAd(placementId)?.let {
                showRewardedVideoAd(it)
            }
        } else if (placementId == rewardedAdInfo.rewardedInterstitialPlacementId) {
            AdCacheManager.getInstance().removeAd(placementId)?.let {
                showRewardedInterstitialAd(it)
            }
        } else {
            showReloadDialog()
        }
    }

    /**
     * Finishes without setResult, so the caller gets the activity's default result instead of
     * has_rewarded and is_vip.
     */
    private var dismissListener: (() -> Unit)? = {
        tipsDialog?.dismiss()
        context?.analysis("激励_${clickPos}_页面关闭")
        finish()
    }

    /**
     * A new fail dialog is built on each call; its retry goes through showReloadDialog, which
     * restarts loading.
     */
    private fun showFailDialog() {
        Timber.tag("激励弹窗").d("显示失败弹窗")

        failDialog = RewardedVideoFailDialog()
        failDialog?.retryListener = {
            failDialog?.dismiss()
            showReloadDialog()
        }
        failDialog?.run {
            closeListener = dismissListener
            getVipListener = clickByVipListener
        }
        failDialog?.show(supportFragmentManager, "failDialog")
    }

    /**
     * Placement of the last ad shown; it is preloaded again when that ad closes.
     */
    private var placement = ""

    override fun setupContentView() {
        setContentView(R.layout.activity_material_rewarded_ad_tips)
    }

    /**
     * 点击了获取VIP跳转vip购买页面 ,从VIP购买页面返回 或 从激励广告观看完回来[rewarded]都直接回调
     */
    private fun finishWithResult() {
        // The caller reads has_rewarded from the rewarded flag and is_vip from the current App
        // state.
        setResult(
            RESULT_OK,
            Intent().putExtra(
                /*是否有激励*/"has_rewarded",
                rewarded
            ).putExtra(
                /*是否是VIP*/"is_vip",
                App.getApp().isVip
            )
        )
        finish()
    }

    /**
     * Starts two jobs: a timer on the activity's own scope and the ad load on lifecycleScope, and
     * whichever finishes first decides what the reload dialog shows.
     */
    private fun loadAd() {
        // 20 秒内未加载到广告则取消加载并显示重试
        countDownJob = launch {
            // 20000 ms, i.e. 20 seconds, before the load is cancelled and retry is offered.
            delay(20000L)
            loadAdJob?.cancel()
            reloadDialog?.showRetry()
        }

        loadAdJob = lifecycleScope.launch {
            // Prefers the activity held by AdLoad and falls back to this activity.
            val adActivity = AdLoad.activity ?: this@MaterialAdRewardedTipsActivity
            AdLoad
                .loadAd(
                    adActivity,
                    arrayOf(rewardedAdInfo.rewardedVideoPlacementId,
                    rewardedAdInfo.rewardedInterstitialPlacementId)
                )
                .collect {
                    if (it is AdResult.SuccessAdResult) {
                        reloadDialog?.dismiss()
                        // Only the adType "rewardedvideo" goes to the video path; every other type
                        // is shown as a rewarded interstitial.
                        if (it.adBean.adType == "rewardedvideo") {
                            showRewardedVideoAd(it)
                        } else {
                            showRewardedInterstitialAd(it)
                        }
                    } else {
                        // Any non-success result switches the reload dialog to its retry state.
                        reloadDialog?.showRetry()
                    }
                }
        }
    }

    /**
     * 显示加载激励视频广告
     */
    private fun showReloadDialog() {
        Timber.tag("激励弹窗").d("显示重试加载弹窗")
        // Loading starts at once, after any earlier countdown and load are cancelled. The retry
        // listener does the same before calling loadAd again.
        countDownJob?.cancel()
        loadAdJob?.cancel()
        loadAd()

        val bundle = Bundle()

        // A fresh dialog with an empty bundle is created on each call.
        reloadDialog = ReloadDialog()
        reloadDialog?.arguments = bundle
        // Shows the loading state and restarts both jobs, so an earlier timer cannot show retry
        // over the new attempt.
        reloadDialog?.retryListener = {
            reloadDialog?.showLoading()
            countDownJob?.cancel()
            loadAdJob?.cancel()
            loadAd()
        }
        // Both jobs are cancelled before finishing, so neither the timer nor a late load acts
        // after the result is set.
        reloadDialog?.closeListener = {
            countDownJob?.cancel()
            loadAdJob?.cancel()
            finishWithResult()
        }
        reloadDialog?.show(supportFragmentManager, "reloadDialog")
    }

    private fun showRewardedInterstitialAd(successAdResult: AdResult.SuccessAdResult) {
        placement = successAdResult.adBean.placement
        Timber.tag("激励弹窗").d("展示激励插屏广告")
        val adActivity = AdLoad.activity ?: this
        // The "material_tips" tag matches the receiver registered in init, so this ad's callbacks
        // come back to this activity.
        AdLoad.showRewardedInterstitialAd(adActivity, successAdResult, AdBroadcast("material_tips"))
    }

    private fun showRewardedVideoAd(successAdResult: AdResult.SuccessAdResult) {
        placement = successAdResult.adBean.placement
        Timber.tag("激励弹窗").d("展示激励视频广告")
        val adActivity = AdLoad.activity ?: this
        AdLoad.showRewardedVideoAd(adActivity, successAdResult, AdBroadcast("material_tips"))
    }

    override fun init() {
        // Registers under the same tag passed to the show calls.
        adReceiver2 = AdBroadcastReceiver.registerAdReceiver(this, "material_tips").also {
            it.addAdListener {
                onAdRewarded {
                    rewarded = true
                }
                onAdClose {
                    // Preloads the placement of the ad that was just shown.
                    lifecycleScope.launch {
                        //预加载广告
                        AdCacheManager.getInstance().preloadAd(placement)
                    }
                    // A reward logs success and returns the result; closing without a reward logs
                    // the close and offers the fail dialog instead.
                    if (rewarded) {
                        this@MaterialAdRewardedTipsActivity.analysis(
                            CommonR.string.anal_reward.resToString(),
                            clickPos,
                            CommonR.string.anal_unlock_success.resToString()
                        )
                        finishWithResult()
                    } else {
                        this@MaterialAdRewardedTipsActivity.analysis(
                            CommonR.string.anal_reward.resToString(),
                            clickPos,
                            CommonR.string.anal_ad_close.resToString()
                        )
                        showFailDialog()
                    }
                }
                // A failed load also ends in the fail dialog.
                onAdLoadedFail {
                    showFailDialog()
                }
            }
        }

        intent.getSerializableExtra("rewarded_ad_info")?.let {
            // Only a RewardedAdInfoBean replaces the default; any other extra type is ignored.
            if (it is RewardedAdInfoBean) {
                rewardedAdInfo = it
            }
        }

        // clickPosition must be set before clickPos, which is mapped from it for every analytics
        // event.
        clickPosition = rewardedAdInfo.clickPos
        clickPos = AnalyticsMap.from(clickPosition)

        analysis(
            CommonR.string.anal_reward.resToString(),
            clickPos,
            CommonR.string.anal_page_start.resToString()
        )
        Timber.tag("激励弹窗").d("显示激励弹窗")

        val message = rewardedAdInfo.message
        val tips = rewardedAdInfo.tips

        tipsDialog = RewardedVideoTipsDialog()
        val bundle = Bundle()
        // The dialog reads the message under "title" and the tips under "desc2".
        bundle.putString("title", message)
        bundle.putString("desc2", tips)
        tipsDialog?.arguments = bundle
        tipsDialog?.getVipListener = clickByVipListener
        tipsDialog?.watchVideoListener = clickWatchListener
        tipsDialog?.closeListener = dismissListener
        tipsDialog?.show(supportFragmentManager, "watchAdDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 从VIP购买页面返回
        if (resultCode == RESULT_OK && requestCode == 4566) {
            // Returning with RESULT_OK is not enough; the activity finishes only if App now
            // reports VIP.
            if (App.getApp().isVip) {
                finishWithResult()
            }
        }
    }

    override fun onDestroy() {
        // Exceptions from unregistering are ignored so the rest of the cleanup still runs.
        try {
            adReceiver2?.let {
                unregisterReceiver(it)
                adReceiver2 = null
            }
        } catch (e: Exception) {
        }
        // The timer is cancelled here explicitly; the load job runs on lifecycleScope, which is
        // cancelled when the lifecycle is destroyed.
        countDownJob?.cancel()
        clickByVipListener = null
        clickWatchListener = null
        dismissListener = null
        super.onDestroy()
    }
}
