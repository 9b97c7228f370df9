/*
 * A base activity for quick-art editing screens that collects rewarded-ad, VIP, banner-ad,
 * analytics and exit-flow helpers. The rewarded launcher is created with the activity, and
 * launchRewardedAd forwards requests to it. Banner loading is gated by an ad strategy, and VIP
 * users have the ad container cleared on each resume. showExitDialog keeps the dialog it creates
 * in exitDialog, which dismissExitDialog later closes.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.common.R
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.clearAllMaterialAnalRecord
import com.sysalor.common.extensions.removeAdView
import com.sysalor.common.extensions.resToString
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.adapter.ad.EditorBannerAdAdapter
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.base.BaseActivity
import java.lang.ref.WeakReference
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

abstract class BaseQuickArtActivity : BaseActivity() {

    /**
     * A hook that runs after the user confirms exit, before material analytics records are cleared
     * and before the interstitial is shown.
     */
    open fun onBeforeExit() {}
    private var exitDialog: DialogFragment? = null
    /**
     * This is a field initializer, so the launcher exists before onCreate runs and can be used
     * from any later call.
     */
    private var rewardedVideoLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? = AdServiceWrap.rewardedVideoTipsLauncher(this)

    /**
     * launch[AdServiceWrap.rewardedVideoTipsLauncher]
     *
     */
    fun launchRewardedAd(
        rewardedInfo: RewardedAdInfoBean,
        callback: ActivityResultCallback<RewardedResultBean>
    ) {
        // If the launcher is null, nothing is launched and the callback is never called.
        rewardedVideoLauncher?.launch(rewardedInfo, callback)
    }

    //===============================================vip===============================================
    fun toVip(type: Int, quickPaymentRequest: (isVip: Boolean) -> Unit) {
        // The dialog callback carries no result, so VIP status is read again from App when it
        // fires. The caller gets the state as it is after the dialog.
        SubscriptionVipServiceImplWrap.quickPaymentDialog(supportFragmentManager, type) {
            quickPaymentRequest(App.getApp().isVip)
        }
    }

    /** The screen's analytics source: the one it was opened with, else [default]. */
    fun getClickPos(default: Int): Int = if (clickPosition != DEFAULT_INT) clickPosition else default

    //===============================================ads===============================================
    fun buildRewardedAdInfo(clickPos: Int): RewardedAdInfoBean {
        val message = getString(R.string.vip_material_free_unlock)
        val tips = getString(R.string.watch_ad_save_image)
        val rewardedAdInfoBean = RewardedAdInfoBean(
            "vip_fun_config_rewarded",
            "vip_fun_config_interstitial",
            message,
            tips,
            clickPos
        )
        return rewardedAdInfoBean

    }

    /**
     * This starts from the general rewarded info and replaces both placements and both texts. Only
     * clickPos is kept from the base bean.
     */
    fun buildMaterialRewardedInfo(clickPos: Int): RewardedAdInfoBean {
        val bean = buildRewardedAdInfo(clickPos)
        bean.rewardedVideoPlacementId = "materialunlock_ad_rewarded"
        bean.rewardedInterstitialPlacementId = "service_material_lock_interstitial"
        bean.message = getString(R.string.vip_lib_watch_one_ad_save_image)
        bean.tips = getString(R.string.a029)
        return bean
    }

    fun previewAd(adPlacementId: String = "vip_fun_config_rewarded") {
        // Runs in lifecycleScope, so the preload is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            AdCacheManager.getInstance().preloadAd(adPlacementId)
        }
    }

    fun loadBannerAd(viewGroup: ViewGroup, id: String) {
        lifecycleScope.launch {
            // When the strategy refuses this placement, nothing is loaded and viewGroup is left as
            // it is.
            if (!AdLoad.showAdByStrategy(id)) return@launch
            // Every result the flow emits is handled. Only success results add a view, and all
            // others are ignored.
            AdLoad.loadAd(adPlacementId = id).collect {
                when (it) {
                    is AdResult.SuccessAdResult -> {
                        val adView = EditorBannerAdAdapter(this@BaseQuickArtActivity).adView
                        adView.activity = this@BaseQuickArtActivity
                        adView.adListener = WeakReference(object : NormalAdListener() {
                            // Disliking an ad excludes its placement and drops its cached ads, so
                            // later loads for this id are blocked. It also empties the container.
                            override fun onAdDisLike() {
                                super.onAdDisLike()
                                AdLoad.addExcludePlacement(id)
                                AdCacheManager.getInstance().removeAdsByPlacement(id)
                                viewGroup.removeAllViews()
                            }
                        }).get()
                        AdLoad.addAdView(viewGroup, AdLoad.getAdView(it, adView))
                    }
                    else -> {}
                }
            }
        }

    }


    //=============================================exit===============================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged on every onCreate, including when the activity is recreated, and tagged with the
        // source the screen was opened with.
        analysis(
            AnalyticsMap.from(clickPosition),
            R.string.anal_edit_photo.resToString(),
            R.string.anal_page_start.resToString()
        )
    }

    override fun onResume() {
        super.onResume()
        // Clears any banner shown before the user became VIP. Layouts without fl_ad_content are
        // skipped.
        if (App.getApp().isVip) {
            val adContentLayout = findViewById<ViewGroup>(R.id.fl_ad_content)
            if (adContentLayout != null) {
                adContentLayout.removeAdView()
            }
        }
    }

    fun showExitDialog() {
        // On confirm, steps run in order: log the click, call onBeforeExit, clear material
        // analytics, and show the "back_home" interstitial. Only after the interstitial does
        // BaseActivity's back handling run, which skips any onBackPressed override in this class
        // or its subclasses. Cancel does nothing.
        exitDialog = JumpServiceImplWrap.getExitDialog("Mainfunction_exit_ad", {
            analysis(
                AnalyticsMap.from(clickPosition),
                R.string.anal_edit_photo.resToString(),
                R.string.anal_exit_confirm_button.resToString(),
                R.string.anal_click.resToString()
            )
            onBeforeExit()
            clearAllMaterialAnalRecord()
            showInterstitial("back_home", "main_ad") {
                super.onBackPressed()
            }
        }, {})
        // The dialog is kept in exitDialog so dismissExitDialog can close it. If the wrapper
        // returns null, nothing is shown.
        exitDialog?.show(supportFragmentManager, "exitDialog")
    }

    fun dismissExitDialog() {
        try {
            // Any exception thrown by dismiss is caught and ignored.
            exitDialog?.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun enableShots() = false
}
