/*
 * Decides whether a non-VIP user is offered a watermark-removal ad and reports the outcome through
 * one Boolean callback. showRemoveWatermarkAd runs in the activity's coroutine scope. VIP users
 * pass straight through as true. Otherwise an intent flag and the watermark config gate the offer,
 * a cached ad is taken from AdCacheManager, and a dialog decides whether it plays. preloadAd fills
 * that cache ahead of time, so the lookup at show time can find something.
 */
package com.sysalor.editor.ad

import android.content.Intent
import androidx.lifecycle.LifecycleCoroutineScope
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.common.BaseContext
import com.sysalor.component.service.watermark.wrap.WatermarkWrap
import com.sysalor.editor.activity.BaseActivity
import com.sysalor.editor.ad.dialog.RemoveWatermarkDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.sysalor.baseadlibrary.AdBean
import timber.log.Timber

/**
 * showAd receives true only for VIP users or after a rewarded ad closes having granted its reward;
 * every other path passes false.
 */
fun BaseActivity.showRemoveWatermarkAd(
    data: Intent?,
    showAd: (Boolean) -> Unit
) {
    launch {
        if (BaseContext.getInstance().isVip()) {
            showAd.invoke(true)
            return@launch
        }

        // A null intent and a missing extra both give false, because the nullable Boolean is
        // compared with true.
        var needShowRemoveWatermarkAd: Boolean =
            data?.getBooleanExtra("showRemoveWatermark", false) == true

        // The config is read on the IO dispatcher, and the coroutine then resumes on the launching
        // context before any dialog is shown.
        val watermarkConfig =
            withContext(Dispatchers.IO) { WatermarkWrap.getWatermarkConfig() }

        // When showStaySubVipDialog is set, the ad offer is suppressed even if the intent asked
        // for it, so the callback gets false.
        if (watermarkConfig.showStaySubVipDialog) {
            needShowRemoveWatermarkAd = false
        }

        if (needShowRemoveWatermarkAd) {
            //优先取缓存的插屏广告，没有再取缓存的激励视频广告
            val adCache = AdCacheManager.getInstance()
                .removeAd(EditorAdPlacementId.InterstitialPlacementKey.REMOVE_WATERMARK_AD_INTERSTITIAL)
                ?: AdCacheManager.getInstance()
                    .removeAd(EditorAdPlacementId.RewardedVideoPlacementKey.REMOVE_WATERMARK_AD_REWARDED_VIDEO)
            // If neither the interstitial key nor the rewarded-video fallback key has a cached ad,
            // no dialog appears and the callback gets false at once.
            if (adCache == null) {
                showAd.invoke(false)
                return@launch
            }

            RemoveWatermarkDialog.showRemoveWatermarkDialog(
                supportFragmentManager,
                {
                    // The adType match is exact and case-sensitive: only "rewardedInterstitial"
                    // and "rewardedvideo" play an ad, and any other type, for example a plain
                    // interstitial, falls through to false.
                    when (adCache.adBean.adType) {
                        "rewardedInterstitial" -> {
                            //激励插屏广告
                            Timber
                                .tag("\u53bb\u6c34\u5370\u5e7f\u544a")
                                .e("\u663e\u793a\u6fc0\u52b1\u63d2\u5c4f\u5e7f\u544a")

                            AdLoad.showRewardedInterstitialAd(
                                successRequestAdResult = adCache,
                                adListener = object : NormalAdListener() {
                                    //是否获得奖励的标志
                                    var hasRewarded = false

                                    // The reward flag is kept per listener object, so each ad
                                    // shown starts at false.
                                    override fun onAdRewarded() {
                                        super.onAdRewarded()

                                        hasRewarded = true
                                    }

                                    override fun onAdClose(adBean: AdBean) {
                                        super.onAdClose(adBean)
                                        // The result is reported on close, not on reward, so a
                                        // user who closes before the reward fires gets false.
                                        showAd.invoke(hasRewarded)
                                    }
                                })
                        }
                        "rewardedvideo" -> {
                            //激励视频广告
                            Timber
                                .tag("\u53bb\u6c34\u5370\u5e7f\u544a")
                                .e("\u663e\u793a\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a")

                            AdLoad.showRewardedVideoAd(
                                successRequestAdResult = adCache,
                                adListener = object : NormalAdListener() {
                                    //是否获得奖励的标志
                                    var hasRewarded = false

                                    // The rewarded-video listener works the same way as the
                                    // rewarded-interstitial one.
                                    override fun onAdRewarded() {
                                        super.onAdRewarded()

                                        hasRewarded = true
                                    }

                                    override fun onAdClose(adBean: AdBean) {
                                        super.onAdClose(adBean)
                                        showAd.invoke(hasRewarded)
                                    }
                                })
                        }
                        else -> {
                            showAd.invoke(false)
                        }
                    }
                },
                {
                    // The dialog's second action reports false without touching the cached ad.
                    showAd.invoke(false)
                })
        } else {
            showAd.invoke(false)
        }
    }
}

/**
 * The work runs in the lifecycle scope, so it is cancelled with that lifecycle; the placement ids
 * are spread unchanged into AdCacheManager.
 */
fun LifecycleCoroutineScope.preloadAd(vararg adPlacementId: String) {
    launch {
        AdCacheManager.getInstance().preloadAd(*adPlacementId)
    }
}
