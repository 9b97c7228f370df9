/*
 * Shows a full-screen dialog that offers a free-trial subscription and starts the purchase through
 * GooglePayManager. initView reads optional arguments for the footer text, button background,
 * footer gravity, SKU id and click position. The view model's strategy may then replace the SKU
 * id, and the SKU details load in a coroutine to fill in the button and description text. The
 * start button only pays once those details have loaded, and the dialog itself gets the result in
 * onPurchasesResult, which forwards the code to resultCallback and logs analytics. The back key
 * and the close button share one path: log the close, then call dismissCallback or fall back to
 * the activity's back press.
 */
package com.sysalor.quickart.ui.dialog.vip

import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.sysalor.common.R
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.extensions.tryMethod
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.R as QuickArtR
import com.sysalor.quickart.pay.GooglePayManager
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickart.viewmodels.ProductVipViewModel
import com.sysalor.quickart.pay.BillingBean
import com.sysalor.quickart.pay.PurchasesProductListener
import com.sysalor.quickart.pay.SkuSubsManager

/**
 * 订阅弹窗
 */
class RemoveWatermarkSubVipFreeTrialDialog : BaseDialogFragment(), PurchasesProductListener {

    private val productViewModel by viewModels<ProductVipViewModel>()

    /**
     * Stays null until getSkuDetail returns a value, and while it is null a tap on the start
     * button does nothing.
     */
    private var skuDetails: BillingBean<SkuDetails>? = null
    /**
     * Receives every purchase result code before the dialog reacts to it.
     */
    var resultCallback: ((resultCode: Int) -> Unit)? = null
    /**
     * When set, it runs instead of the activity's back press on the back key or the close button.
     */
    var dismissCallback: (() -> Unit)? = null
    /**
     * Read from "intent_click_position" with a default of 0, and attached to each analytics event
     * of this dialog.
     */
    private var clickPosition: Int = 0

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(
            com.sysalor.quickarte.R.layout.dialog_fragment_remove_watermark_sub_vip,
            container,
            false
        )
    }

    /**
     * Code 0 logs a paid event and dismisses, and code 1 logs a cancel event and shows a toast.
     * Any other code only reaches resultCallback.
     */
    override fun onPurchasesResult(code: Int, message: String?, data: String?) {
        resultCallback?.invoke(code)
        // 0: paid, 1: cancelled by the user
        when (code) {
            0 -> {
                context?.analysis(
                    R.string.anal_vip.resToString(),
                    AnalyticsMap.from(clickPosition),
                    R.string.anal_vip_2.resToString()
                )
                dismiss()
            }
            else -> {
                if (code == 1) {
                    context?.analysis(
                        R.string.anal_vip.resToString(),
                        AnalyticsMap.from(clickPosition),
                        R.string.anal_vip_3.resToString()
                    )
                    ToastUtil.longBottom(R.string.pay_cancel)
                }
            }
        }
    }

    override fun initView(rootView: View?) {
        lifecycle.addObserver(productViewModel)
        lifecycle.addObserver(GooglePayManager.getInstance())
        // Only the ACTION_UP of the back key is handled and consumed with true. Other keys and the
        // down event return false.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    reportClose()
                    if (dismissCallback != null) {
                        dismissCallback?.invoke()
                    } else {
                        activity?.onBackPressed()
                    }
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

        // Each argument falls back to the same default both when its key is missing and when
        // arguments is null.
        val payDescription =
            arguments?.getInt("extra_pay_description", R.string.gp_vip_footer_tips_1)
                ?: R.string.gp_vip_footer_tips_1
        val payButtonBg = arguments?.getInt(
            "extra_pay_button_bg_res",
            com.sysalor.quickarte.R.drawable.bg_vip_free_trial_btn_2
        ) ?: com.sysalor.quickarte.R.drawable.bg_vip_free_trial_btn_2
        val descGravity =
            arguments?.getInt("extra_desc_gravity", Gravity.START) ?: Gravity.START
        var skuId = arguments?.getString("extra_sku_id", SkuSubsManager.SKU_ONE_YEAR_TRY_FREE_3_DAYS)
            ?: SkuSubsManager.SKU_ONE_YEAR_TRY_FREE_3_DAYS
        requireView().findViewById<AppCompatTextView>(QuickArtR.id.tv_footer).setText(payDescription)
        requireView().findViewById<AppCompatTextView>(QuickArtR.id.btn_start)
            .setBackgroundResource(payButtonBg)
        requireView().findViewById<TextView>(QuickArtR.id.tv_footer).gravity = descGravity

        clickPosition = arguments?.getInt("intent_click_position", 0) ?: 0

        context?.analysis(
            R.string.anal_vip.resToString(),
            AnalyticsMap.from(clickPosition),
            R.string.anal_page_start.resToString()
        )

        // A non-empty try_free_for_3_days_id from the strategy replaces the argument SKU, and a
        // still-empty id falls back to the default trial SKU. With no strategy, the argument value
        // is kept as it is.
        productViewModel.getVipStrategy()?.let {
            if (!TextUtils.isEmpty(it.try_free_for_3_days_id)) {
                skuId = it.try_free_for_3_days_id ?: skuId
            }
            if (skuId.isNullOrEmpty()) {
                skuId = SkuSubsManager.SKU_ONE_YEAR_TRY_FREE_3_DAYS
            }
        }

        // Runs asynchronously, and if getSkuDetail returns null, skuDetails stays null and the
        // texts keep their layout values. Lookups use view? because the view may be gone when this
        // resumes.
        launch {
            val skuItem = productViewModel.getSkuDetail(skuId) ?: return@launch
            tryMethod {
                this@RemoveWatermarkSubVipFreeTrialDialog.skuDetails = skuItem
                var btnText = productViewModel.getButtonText(skuItem)
                // An empty button text from the view model is replaced with the share_4 string.
                if (btnText.isEmpty()) {
                    btnText = getString(R.string.share_4)
                }

                view?.findViewById<AppCompatTextView>(QuickArtR.id.btn_start)
                    ?.text = btnText
                view?.findViewById<AppCompatTextView>(QuickArtR.id.tv_start_desc)
                    ?.text = productViewModel.getDescText(skuItem)
                // Bold is applied on top of the current typeface, so its family is kept.
                view?.findViewById<AppCompatTextView>(QuickArtR.id.tv_start_desc)
                    ?.let { it.setTypeface(it.typeface, Typeface.BOLD) }
            }
        }

        requireView().findViewById<TextView>(QuickArtR.id.tv_close)?.setOnClickListener {
            reportClose()
            if (dismissCallback != null) {
                dismissCallback?.invoke()
            } else {
                activity?.onBackPressed()
            }
        }
        requireView().findViewById<TextView>(QuickArtR.id.btn_start)?.setOnClickListener {
            // 防止短时间多次点击
            if (ClickUtil.isFastDoubleClick(it.id, 500L)) {
                return@setOnClickListener
            }
            skuDetails?.let {
                context?.analysis(
                    R.string.anal_vip.resToString(),
                    AnalyticsMap.from(clickPosition),
                    R.string.anal_vip_1.resToString()
                )
                // The dialog passes itself as the listener, so the outcome comes back through
                // onPurchasesResult.
                launch {
                    GooglePayManager.getInstance().pay(
                        requireActivity(),
                        it.sku,
                        BillingClient.SkuType.SUBS,
                        this@RemoveWatermarkSubVipFreeTrialDialog
                    )
                }
            }
        }
        // Lets a long footer text scroll inside its own TextView.
        requireView().findViewById<TextView>(QuickArtR.id.tv_footer).movementMethod = ScrollingMovementMethod.getInstance()
    }

    private fun reportClose() {
        val context = context
        // Close events are logged only for non-VIP users and only while a context is attached.
        if (!App.getApp().isVip && context != null) {
            context.analysis(
                R.string.anal_vip.resToString(),
                AnalyticsMap.from(clickPosition),
                R.string.anal_page_close.resToString()
            )
            context.analysis(R.string.anal_vip_sub_page_close)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the disposables held by the base class once the fragment is destroyed.
        disposables.dispose()
    }

    override fun onDestroyView() {
        // The callbacks are nulled before super so that no later purchase result reaches the host
        // after the view is gone. The shared GooglePayManager is cleared as well.
        resultCallback = null
        dismissCallback = null
        GooglePayManager.getInstance().clear()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Layout and transparency are reapplied on each start, after super has set up the dialog
        // window.
        setFullScreenLayout()
        setTransparentDialog()
    }
}
