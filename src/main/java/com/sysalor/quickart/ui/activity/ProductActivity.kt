/*
 * Hosts the subscription screen. init logs entry analytics, then on the main dispatcher puts a
 * content fragment into ll_vip_content. VIP users are moved straight to VipFragment, while others
 * get a MainSubscriptionVipFragment added on top of the content fragment. VIP status is read anew
 * from App at each decision point, so a purchase made inside a fragment or dialog changes what
 * happens next. Every exit goes through exitWithResult, which reports VIP status under "payed".
 * Pressing back may first show a retention dialog, chosen by an A/B flag, the click position and
 * stored daily counters.
 */
package com.sysalor.quickart.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.graphics.Color
import android.view.View
import androidx.core.view.isVisible
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.component.service.watermark.wrap.WatermarkWrap
import com.sysalor.quickart.App
import com.sysalor.quickart.pay.GooglePayManager
import com.sysalor.quickart.repositorys.AppDataTimeConfig
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.dialog.vip.RemoveWatermarkSubVipFreeTrialDialog
import com.sysalor.quickart.ui.dialog.vip.VipFreeTrialDialog
import com.sysalor.quickart.ui.fragment.vip.ProductVipContentFragment
import com.sysalor.quickart.ui.fragment.vip.main.MainSubscriptionVipFragment
import com.sysalor.quickart.ui.fragment.vip.userinfo.VipFragment
import com.sysalor.quickarte.R
import com.sysalor.quickart.config.AbTestConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class ProductActivity : BaseActivity() {

    companion object {
        const val DEFAULT_CODE = 0

        /** Opens the VIP screen for the entry at [clickPosition]. */
        fun show(context: Context, clickPosition: Int) {
            // The screen is started with startActivity, so this caller never receives what
            // exitWithResult sets; only callers that launch the screen for a result get it.
            context.startActivity(Intent(context, ProductActivity::class.java).putExtra("intent_click_position", clickPosition))
        }
    }

    /**
     * Kept so showVipFragment can reach its view; cleared in onDestroy.
     */
    private var vipContentFragment: ProductVipContentFragment? = null

    override fun setupContentView() {
        setContentView(R.layout.activity_product_vip_layout)
    }

    /**
     * Close analytics fire only for non-VIP users. Extras from intent are merged after "payed" is
     * set, so the back handler's "showRemoveWatermark" flag travels in the same result and a
     * "payed" key in intent would override it.
     */
    fun exitWithResult(intent: Intent? = null) {
        App.getApp().isVip.takeIf { !it }?.run {
            analysis(
                com.sysalor.common.R.string.anal_vip.resToString(),
                AnalyticsMap.from(clickPosition),
                com.sysalor.common.R.string.anal_page_close.resToString()
            )
            context.analysis(com.sysalor.common.R.string.anal_vip_sub_page_close)
        }
        val data = Intent()
        data.putExtra("payed", App.getApp().isVip)
        setResult(Activity.RESULT_OK, data)
        intent?.let {
            data.putExtras(it)
        }
        finish()
    }

    fun showVipFragment() {
        // The resume-equity text is hidden only if the content fragment already has a view. The
        // replace that follows removes every fragment in the container, including an added
        // MainSubscriptionVipFragment.
        vipContentFragment?.view?.findViewById<AppCompatTextView>(com.sysalor.quickart.R.id.tv_resume_equity)
            ?.let { it.isVisible = false }
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.color_picker_alpha_enter, R.anim.color_picker_alpha_exit)
            replace(R.id.ll_vip_content, VipFragment())
            // commitAllowingStateLoss lets this run from dialog callbacks after state is saved;
            // the change is then lost if the activity is restored.
            commitAllowingStateLoss()
        }
    }

    override fun init() {
        // A transparent status bar over the screen's content.
        window.statusBarColor = Color.TRANSPARENT
        // Lays the content out behind the status bar, keeping the insets stable.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        //用户行为点 进入
        analysis(
            com.sysalor.common.R.string.anal_vip_sub_page_enter
        )

        //用户进入vip页时获取用户的vip情况 未订阅则展示主页vip内容 已订阅展示vip已订阅界面
        launch(Dispatchers.Main) {

            // The flag is true when the user is not VIP, so the description and resume-equity
            // entries appear only to non-subscribers.
            val vipUserState = !App.getApp().isVip
            vipContentFragment = ProductVipContentFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("showDesc", vipUserState)
                    putBoolean("showResumeEquity", vipUserState)
                }
            }
            // The fragment reports a successful purchase with true, which switches to the
            // subscribed view.
            vipContentFragment?.vipCallBack = {
                if (it) showVipFragment()
            }
            supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.color_picker_alpha_enter, R.anim.color_picker_alpha_exit)
                replace(R.id.ll_vip_content, vipContentFragment!!)
                commitAllowingStateLoss()
            }

            // The VIP path replaces the content fragment at once, while the non-VIP path uses add,
            // so both fragments share the container.
            if (!vipUserState) {
                showVipFragment()
            } else {
                supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(R.anim.color_picker_alpha_enter, R.anim.color_picker_alpha_exit)
                    add(R.id.ll_vip_content, MainSubscriptionVipFragment())
                    commitAllowingStateLoss()
                }
            }
        }
        analysis(
            com.sysalor.common.R.string.anal_vip.resToString(),
            AnalyticsMap.from(clickPosition),
            getString(com.sysalor.common.R.string.anal_page_start)
        )
    }

    override fun pageName(): Int = R.string.product_activity

    /**
     * Every attached fragment gets the result whatever the request code, so each must filter by
     * requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragmentManager = supportFragmentManager
        for (fragment in fragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // When the switch reports the old style, back closes immediately with no retention dialog.
        if (!AbTestConfig.instance.isNewStyle("Redeem_VIP_switch", true)) {
            exitWithResult()
            return
        }
        // vip用户的点击点 直接返回结果码
        if (App.getApp().isVip) {
            exitWithResult()
            return
        }
        // Only these click positions take the watermark-dialog path; all other positions use the
        // free-trial path.
        val putExtra = when (clickPosition) {
            10110, 10111, 10112, 10113, 10114, 10116, 10136 -> true
            else -> false
        }
        if (putExtra) {
            launch {
                // The watermark config is read on the IO dispatcher and awaited before any UI is
                // touched.
                val watermarkConfig = async(Dispatchers.IO) {
                    WatermarkWrap.getWatermarkConfig()
                }.await()

                // If the dialog is dismissed, the result carries showRemoveWatermark false; when
                // no dialog is shown, it carries true.
                if (watermarkConfig.showStaySubVipDialog) { // 显示“移除水印对话框”
                    val extras = Bundle()
                    extras.putInt("extra_pay_description", com.sysalor.common.R.string.alipay_auto_sub_tips)
                    extras.putInt("intent_click_position", clickPosition)
                    extras.putInt("extra_desc_gravity", Gravity.CENTER)
                    val dialog = RemoveWatermarkSubVipFreeTrialDialog().apply {
                        arguments = extras
                        dismissCallback = {
                            exitWithResult(Intent().apply {
                                putExtra("showRemoveWatermark", false)
                            })
                        }
                        resultCallback = {
                            if (App.getApp().isVip) showVipFragment()
                        }
                    }
                    dialog.show(supportFragmentManager)
                    // The stay-dialog counter is bumped only after the dialog has been shown.
                    AppDataTimeConfig.getInstance().updateShowStaySubVipCount()
                } else {
                    exitWithResult(Intent().apply {
                        putExtra("showRemoveWatermark", true)
                    })
                }
            }
        } else {
            launch {
                val bean = AppDataTimeConfig.getInstance().getTodayData()
                // With no stored data for today the screen exits. Counts 0, 1 and 2 pass, and each
                // showing increments the count first, so the dialog appears at most three times
                // for that day's data.
                if (bean != null && bean.showFreeTrialCount <= 2) {
                    if (!App.getApp().isVip) {
                        AppDataTimeConfig.getInstance().addFreeTrialCount()
                        VipFreeTrialDialog.newInstance(10131).apply {
                            resultCallback = {
                                if (App.getApp().isVip) showVipFragment()
                            }
                        }.apply {
                            backAction = {
                                exitWithResult()
                            }
                        }.show(supportFragmentManager)
                        // Returning here keeps the activity open while the dialog is up;
                        // exitWithResult then runs only through backAction.
                        return@launch
                    }
                }
                exitWithResult()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the payment manager singleton's state when the screen is destroyed.
        GooglePayManager.getInstance().clear()
        vipContentFragment = null
    }
}
