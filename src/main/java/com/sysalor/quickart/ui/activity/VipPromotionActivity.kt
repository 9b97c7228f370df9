/*
 * Shows a subscription promotion screen. On start it logs page-entry analytics and places a
 * PromotionSubscriptionVipFragment into ll_content, passing it the sku id from the launch intent.
 * Pressing back branches three ways. VIP users finish at once. Non-VIP users arriving from certain
 * click positions may get a retention dialog, depending on the watermark config. Everyone else may
 * get a free-trial dialog, gated by an A/B switch and a daily count. The dialogs' result callbacks
 * swap in VipFragment once the user is VIP. All exits go through finishWithResult, which returns
 * RESULT_OK with a "payed" flag.
 */
package com.sysalor.quickart.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.view.View
import com.sysalor.quickart.config.AbTestConfig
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
import com.sysalor.quickart.ui.fragment.vip.promotion.PromotionSubscriptionVipFragment
import com.sysalor.quickart.ui.fragment.vip.userinfo.VipFragment
import com.sysalor.quickart.viewmodels.ProductVipViewModel
import com.sysalor.quickarte.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

@Route(path = "/vip/vipPromotion")
class VipPromotionActivity : BaseActivity() {

    companion object {
        const val NO_CLICK_POSITION = 0
    }

    /**
     * Its strategy supplies the sku for the retention dialog; it is registered as a lifecycle
     * observer in init.
     */
    val vipViewModel: ProductVipViewModel by viewModels()

    override fun setupContentView() {
        setContentView(R.layout.activity_vip_promotion)
    }

    override fun init() {
        // A transparent status bar over the screen's content.
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Registering the view model here makes it follow this activity's lifecycle events.
        lifecycle.addObserver(vipViewModel)

        //用户进入VIP促销订阅页面
        val anal = AnalyticsMap.from(clickPosition)
        analysis(com.sysalor.common.R.string.anal_vip.resToString(), anal,
            getString(com.sysalor.common.R.string.anal_page_start))
        analysis(com.sysalor.common.R.string.anal_vip_sub_page_enter)

        // A missing extra becomes an empty string, so the fragment always receives a non-null sku
        // argument.
        val skuId = intent.getStringExtra("extra_sku_id") ?: ""
        val fragment = PromotionSubscriptionVipFragment().apply {
            val bundle = Bundle()
            bundle.putString("extra_sku_id", skuId)
            arguments = bundle
        }
        // showVipFragment later replaces this same container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.ll_content, fragment)
            .commit()
    }

    override fun onBackPressed() {
        if (App.getApp().isVip) {
            finishWithResult()
        } else {
            //从这些入口进入时，返回先走停留弹窗逻辑
            val isStayPage =
                clickPosition == 10116 ||
                        clickPosition == 10136 ||
                        clickPosition in 10110..10114
            // Positions 10116, 10136 and 10110 through 10114 inclusive take this branch; for
            // example 10112 does, while 10115 does not.
            if (isStayPage) {
                launch {
                    // The config is loaded on the IO dispatcher and awaited, so the branch below
                    // runs only after it is available.
                    val config = async(Dispatchers.IO) {
                        WatermarkWrap.getWatermarkConfig()
                    }.await()
                    if (config.showStaySubVipDialog) {
                        //自动续费停留页面弹窗
                        val bundle = Bundle()
                        // With no strategy loaded, an empty sku is passed to the dialog.
                        val skuId = vipViewModel.getVipStrategy()?.try_free_for_3_days_id ?: ""
                        bundle.putString("extra_sku_id", skuId)
                        bundle.putInt(
                            "extra_pay_description",
                            com.sysalor.common.R.string.alipay_auto_sub_tips
                        )
                        bundle.putInt("intent_click_position", clickPosition)
                        bundle.putInt("extra_desc_gravity", Gravity.CENTER)
                        RemoveWatermarkSubVipFreeTrialDialog().apply {
                            arguments = bundle
                        }.let {
                            // Dismissing closes the page with showRemoveWatermark set to false,
                            // whereas the branch without the dialog sends true.
                            it.dismissCallback = {
                                val intent = Intent().apply {
                                    putExtra("showRemoveWatermark", false)
                                }
                                finishWithResult(intent)
                            }
                            it.resultCallback = {
                                if (App.getApp().isVip) {
                                    //用户升级为VIP
                                    showVipFragment()
                                }
                            }
                            it.show(supportFragmentManager)
                        }
                        // The stay-dialog counter is bumped each time the dialog is shown.
                        AppDataTimeConfig.getInstance().updateShowStaySubVipCount()
                    } else {
                        //只在停留页面显示去水印弹窗
                        val intent = Intent().apply {
                            putExtra("showRemoveWatermark", true)
                        }
                        finishWithResult(intent)
                    }
                }
            } else {
                // When no free-trial dialog appears, the page closes immediately; otherwise the
                // dialog's backAction closes it.
                launch {
                    if (!showFreeTrialDialog()) {
                        finishWithResult()
                    }
                }
            }
        }
    }

    fun finishWithResult(resultIntent: Intent? = null) {
        if (!App.getApp().isVip) {
            //用户没有订阅，关闭购买页面
            context.analysis(
                com.sysalor.common.R.string.anal_vip.resToString(),
                AnalyticsMap.from(clickPosition),
                com.sysalor.common.R.string.anal_page_close.resToString()
            )
            analysis(com.sysalor.common.R.string.anal_vip_sub_page_close)
        }
        // putExtras runs last, so extras from resultIntent are added after payed and from_action
        // and can overwrite them.
        val intent = Intent().apply {
            putExtra("payed", App.getApp().isVip)
            putExtra("from_action", "")
            resultIntent?.let {
                putExtras(it)
            }
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Returns true only when a dialog was shown. With the A/B switch off, it finishes the activity
     * itself before returning false.
     */
    suspend fun showFreeTrialDialog(): Boolean {
        val switch = AbTestConfig.instance.isNewStyle("Redeem_VIP_switch", true)
        if (!switch) {
            finishWithResult()
            return false
        }

        val bean = AppDataTimeConfig.getInstance().getTodayData()
        // A null day record or a VIP user skips the dialog. Counts 0, 1 and 2 pass and are then
        // incremented, so at most three dialogs appear per day.
        if (bean == null || bean.showFreeTrialCount > 2 || App.getApp().isVip) {
            return false
        }
        AppDataTimeConfig.getInstance().addFreeTrialCount()

        val dialog = VipFreeTrialDialog.newInstance(10131)
        dialog.resultCallback = {
            if (App.getApp().isVip) {
                showVipFragment()
            }
        }
        dialog.backAction = {
            finishWithResult()
        }
        dialog.show(supportFragmentManager)
        return true
    }

    /**
     * Replaces whatever is in ll_content with VipFragment, using the custom enter and exit
     * animations.
     */
    fun showVipFragment() {
        val fragment = VipFragment().apply {
        }
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.color_picker_alpha_enter,
                R.anim.color_picker_alpha_exit
            )
            .replace(R.id.ll_content, fragment)
            .commit()
    }

    override fun pageName(): Int {
        return R.string.vip_promotion_activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the GooglePayManager singleton whenever this screen is destroyed.
        GooglePayManager.getInstance().clear()
    }
}
