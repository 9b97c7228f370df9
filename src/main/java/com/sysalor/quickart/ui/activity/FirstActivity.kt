/*
 * Shows the cold-start screen, then either opens MainActivity or just closes. init registers a
 * "splash" ad receiver, schedules navigation after splashDelay through goHome, and for non-VIP
 * users starts showSplash. When the ad loads, showSplash shows it and broadcasts onAdLoaded, which
 * cancels the pending timer. A later skip from the ad calls goHome with no delay. splashJob is the
 * state these paths share: each goHome call overwrites it, so a cancel reaches only the most
 * recently scheduled navigation.
 */
package com.sysalor.quickart.ui.activity

import android.content.Intent
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdConfigManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.AdResult
import com.sysalor.common.analytics.withAnalytics
import com.sysalor.common.util.ThreadPoolUtil
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.api.QuickArtApi
import com.sysalor.quickart.pay.MagicutPay
import com.sysalor.quickart.repositorys.AppDataTimeConfig
import com.sysalor.quickart.service.firebase.FirebaseSdkService
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.util.VipManager
import com.sysalor.quickart.viewmodels.CouponViewModel
import com.sysalor.quickart.viewmodels.FirstViewModel
import com.sysalor.quickarte.R
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import com.obsavel.enjoystatisticssdk.util.LogUtil
import com.sysalor.ad.adbase.broadcast.AdBroadcast
import com.sysalor.quickart.util.InstallReferrerTask
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * 冷启动页
 */
class FirstActivity : BaseActivity() {
    /**
     * Milliseconds to wait before leaving when no ad cancels the timer; for example, 3000 means
     * MainActivity opens after 3 s.
     */
    private val splashDelay = 3000L
    /**
     * When true, the activity only displays and then finishes: install-referrer and open-event
     * reporting are skipped, and goHome never starts MainActivity.
     */
    private var onlyShow = false
    private var splashAdReceiver: AdBroadcastReceiver? = null
    private var splashJob: Job? = null
    private val firstViewModel: FirstViewModel by viewModels()
    private val couponViewModel: CouponViewModel by viewModels()

    override fun setupContentView() {
        setContentView(R.layout.activity_first)
    }

    override fun init() {
        splashAdReceiver = AdBroadcastReceiver.registerAdReceiver(this, "splash")
        splashAdReceiver?.addAdListener {
            // The ad was skipped or closed, so leave immediately, keeping the onlyShow mode.
            onAdSkip {
                goHome(onlyShow, 0)
            }
            onAdLoaded {
                // A loaded ad takes over the screen, so the 3 s exit timer must not fire under it.
                splashJob?.cancel()
            }
            onTimeOver {
            }
        }
        lifecycle.addObserver(firstViewModel)
        onlyShow = intent.getBooleanExtra("only_show", false)
        if (!onlyShow) {
            ThreadPoolUtil.execute(InstallReferrerTask {
                val iFirebaseSdkService = AutoServiceUtil.load(FirebaseSdkService::class.java)
                iFirebaseSdkService?.reportInstallReferrer(it)
            })

            EnjoyStaInternal.getInstance().eventReportActiveDevice()
            EnjoyStaInternal.getInstance().eventReportNormal("app_open")
        }
        // The returned disposable is kept in disposables.
        disposables.add(couponViewModel.insertServerCoupon())

        // Starts the fallback exit timer before the VIP check, so the page leaves even if no ad is
        // ever loaded.
        goHome(onlyShow, splashDelay)
        launch {
            val isVip = VipManager.instance.isVip()
            App.getApp().setVip(isVip)
            // VIP users get no automatic ad loading.
            AdConfigManager.getInstance().autoLoad = !isVip
            QuickArtApi.updateAdConfig()

            if (!isVip) {
                showSplash()
            }

            MagicutPay().queryPurchases()
        }

        launch {
            AppDataTimeConfig.getInstance().insertTodayData()
        }

        // 推送透传消息跳转
        val customMsg = intent.getStringExtra("custom_action")
        if (intent.getBooleanExtra("extra_is_from_mfr_message", false)) {
            LogUtil.e("推送来自厂商推送，不直接进入功能")
        } else if (!TextUtils.isEmpty(customMsg)) {
            withAnalytics().setEvent("推送_进入").apply(context)
            // This path always forwards to MainActivity, even in onlyShow mode, and replaces
            // splashJob with an immediate job.
            goHome(onlyShow = false, delayTime = 0)
        }
    }

    private fun showSplash() {
        // the activity is only held weakly while the ad loads
        val activityRef = try {
            WeakReference(this)
        } catch (e: Throwable) {
            null
        }
        lifecycleScope.launch {
            // If the strategy disallows the ad, nothing is loaded and the exit timer stays in
            // charge.
            if (!AdLoad.showAdByStrategy("appOpenAD_switch")) {
                return@launch
            }
            AdLoad.loadAd(applicationContext, "appOpenAD_switch").collect { result ->
                if (result is AdResult.SuccessAdResult) {
                    val adBroadcast = AdBroadcast("splash")
                    // If the activity is gone, only this result is ignored; collection continues.
                    val activity = activityRef?.get() ?: return@collect
                    AdLoad.showSplashAd(activity, null, result, adBroadcast)
                    // Tells the receiver registered in init to cancel splashJob.
                    adBroadcast.sendBroadcast(".com.sysalor.ad.onAdLoaded")
                }
            }
        }
    }

    private fun goHome(onlyShow: Boolean, delayTime: Long) {
        splashJob = launch {
            delay(delayTime)
            if (onlyShow)
                finish()
            else {
                val mainIntent = Intent(this@FirstActivity, MainActivity::class.java)
                // Copies the launch extras, such as custom_action, so MainActivity receives them.
                mainIntent.putExtras(intent)
                startActivity(mainIntent)
                finish()
            }
        }
    }

    override fun onDestroy() {
        splashAdReceiver?.let {
            // Clearing the field after unregistering keeps a repeated onDestroy from unregistering
            // twice.
            unregisterReceiver(it)
            splashAdReceiver = null
        }
        super.onDestroy()
    }

    override fun pageName(): Int {
        return R.string.first_activity
    }
}
