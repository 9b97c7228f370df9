/*
 * Shows a full-screen dialog that offers a free-trial subscription and starts its purchase.
 * initView picks a SKU id, loads its details in a coroutine, fills the trial texts from the view
 * model, and wires the start button to GooglePayManager with this dialog as the purchase listener.
 * Purchase results return through onPurchasesResult, which forwards the code to resultCallback
 * before logging analytics. The back key and the close icon both report a close event and then run
 * backAction, or the activity's back press if no backAction is set. A looping arrow animation is
 * paused and resumed with the fragment lifecycle.
 */
package com.sysalor.quickart.ui.dialog.vip

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import com.android.billingclient.api.SkuDetails
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.pay.GooglePayManager
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickart.viewmodels.ProductVipViewModel
import kotlinx.android.synthetic.main.dialog_fragment_vip_free_trial_2.*
import android.graphics.Typeface
import com.sysalor.quickart.pay.BillingBean
import com.sysalor.quickart.pay.PurchasesProductListener
import com.sysalor.quickart.pay.SkuSubsManager
import timber.log.Timber

class VipFreeTrialDialog : BaseDialogFragment(), PurchasesProductListener {

    private val viewModel by viewModels<ProductVipViewModel>()

    /**
     * Stays null until getSkuDetail returns a result, and start-button clicks do nothing while it
     * is null.
     */
    private var skuDetail: BillingBean<SkuDetails>? = null

    /**
     * Receives every purchase result code, including codes the dialog itself ignores. It is
     * cleared in onDestroyView.
     */
    var resultCallback: ((Int) -> Unit)? = null

    var backAction: (() -> Unit)? = null

    /**
     * Read from the arguments in initView and passed to every AnalyticsMap.from call, so all
     * analytics events carry the opening position.
     */
    private var clickPosition = 0

    private var arrowAnimator: ObjectAnimator? = null

    companion object {
        /**
         * Always sets the free-trial flag, so initView builds the highlighted description. SKU id,
         * button text and message are not set here, so their defaults apply.
         */
        fun newInstance(position: Int) =
            VipFreeTrialDialog().apply {
                this.arguments = Bundle().apply {
                    putBoolean("extra_is_free_trail", true)
                    putInt("intent_click_position", position)
                }
            }

        /**
         * Logs only for users who are not VIP. Context is nullable, so nothing is logged once the
         * dialog has no context.
         */
        fun reportCloseEvent(dialog: VipFreeTrialDialog) {
            if (!App.getApp().isVip) {
                dialog.context?.analysis(R.string.anal_vip.resToString(), AnalyticsMap.from(dialog.clickPosition), R.string.anal_page_close.resToString())
                dialog.context?.analysis(R.string.anal_vip_sub_page_close)
            }
        }
    }

    /**
     * Code 0 logs success and dismisses the dialog, and code 1 logs a cancel and shows a toast.
     * Any other code only reaches resultCallback.
     */
    override fun onPurchasesResult(code: Int, message: String?, data: String?) {
        resultCallback?.invoke(code)
        when (code) {
            0 -> {
                context?.analysis(R.string.anal_vip_sub_page_pay_success)
                context?.analysis(R.string.anal_vip.resToString(), AnalyticsMap.from(clickPosition), R.string.anal_vip_2.resToString())

                dismiss()
            }
            1 -> {
                context?.analysis(R.string.anal_vip.resToString(), AnalyticsMap.from(clickPosition), R.string.anal_vip_3.resToString())
                ToastUtil.longBottom(R.string.pay_cancel)
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_fragment_vip_free_trial_2, container, false)
    }

    override fun initView(rootView: View?) {
        lifecycle.addObserver(GooglePayManager.getInstance())
        lifecycle.addObserver(viewModel)

        // Consuming the back key's ACTION_UP stops the dialog's default back handling. Closing
        // then always goes through reportCloseEvent and backAction. ACTION_DOWN and other keys
        // return false.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    Timber.tag("挽回").d("返回按键")
                    reportCloseEvent(this@VipFreeTrialDialog)
                    backAction?.invoke() ?: activity?.onBackPressed()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

        // The SKU id comes from the argument, falling back to the three-day trial constant. The
        // strategy lookup below may replace it.
        var skuId = arguments?.getString("extra_sku_id", SkuSubsManager.SKU_ONE_YEAR_TRY_FREE_3_DAYS) ?: SkuSubsManager.SKU_ONE_YEAR_TRY_FREE_3_DAYS
        var startButtonText = arguments?.getString("extra_btn_text", R.string.share_4.resToString()) ?: R.string.share_4.resToString()
        clickPosition = arguments?.getInt("intent_click_position", 0) ?: 0
        tv_start.text = startButtonText

        context?.analysis(R.string.anal_vip.resToString(), AnalyticsMap.from(clickPosition), R.string.anal_page_start.resToString())
        context?.analysis(R.string.anal_vip_sub_page_enter)

        // The strategy's trial id replaces skuId only when it is non-empty. For example, a
        // strategy returning "" keeps the argument or default id.
        launch {
            val productVipBean = viewModel.getVipStrategy()
            if (productVipBean != null) {
                if (!TextUtils.isEmpty(productVipBean.try_free_for_3_days_id)) {
                    skuId = productVipBean.try_free_for_3_days_id ?: skuId
                }
                if (skuId.isNullOrEmpty()) {
                    skuId = SkuSubsManager.SKU_ONE_YEAR_TRY_FREE_3_DAYS
                }
            }

            viewModel.getSkuDetail(skuId)?.let {
                this@VipFreeTrialDialog.skuDetail = it
                tv_free_trial_info?.text = viewModel.getFreeTrialInfoText(it)
                // Becomes invisible rather than gone, so an empty trial text still keeps its
                // layout space.
                tv_free_trial_info?.isInvisible = tv_free_trial_info?.text?.isEmpty() == true
                tv_start_desc?.text = viewModel.getStartDescText(it)
                tv_start_desc?.let { it.setTypeface(it.typeface, Typeface.BOLD) }
            }
        }

        iv_close.setOnClickListener {
            reportCloseEvent(this@VipFreeTrialDialog)
            backAction?.invoke() ?: activity?.onBackPressed()
        }

        cl_start?.setOnClickListener { view ->
            if (ClickUtil.isFastDoubleClick(view.id, 500L)) {
                return@setOnClickListener
            }
            skuDetail?.let {
                context?.analysis(R.string.anal_vip_sub_page_click_pay)
                context?.analysis(R.string.anal_vip.resToString(), AnalyticsMap.from(clickPosition), R.string.anal_vip_1.resToString())

                launch {
                    // Requests a "subs" purchase. This dialog is passed as the listener, so the
                    // result arrives in onPurchasesResult.
                    GooglePayManager.getInstance().pay(requireActivity(), it.sku, "subs", this@VipFreeTrialDialog)
                }
            }
        }

        val isFreeTrail = arguments?.getBoolean("extra_is_free_trail", false) ?: false
        var message = ""
        arguments?.getString("extra_message", "")?.let { message = it }

        if (isFreeTrail) {
            val freeString = getString(R.string.free)
            val free = "${getString(R.string.z104, freeString)}"

            // Highlight the "free" part of the description
            val style = SpannableStringBuilder(free)
            // The spans cover only the inserted word. For example, a 4-character word found at
            // index 10 gives the range 10 to 14.
            val start = free.indexOf(freeString)
            val end = start + freeString.length

            val styleColor = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_3973ff))
            // The true flag makes 20 a dip size rather than pixels.
            val sizeColor = AbsoluteSizeSpan(20, true)
            style.setSpan(styleColor, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            style.setSpan(sizeColor, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            style.replace(start, end, getString(R.string.free))
            tv_desc.text = style
        } else tv_desc.text = message

        val translationX = iv_right_icon.translationX
        val dimension = resources.getDimension(R.dimen.x33)
        // Moves the arrow from its current offset to that offset plus the x33 dimension. Each leg
        // takes 350 ms, and the motion reverses forever until it is cancelled.
        arrowAnimator = ObjectAnimator.ofFloat(iv_right_icon, "translationX", translationX, translationX + dimension).apply {
            duration = 350L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the subscriptions held by the base class and stops the animator so it no longer
        // holds the view.
        disposables.dispose()
        arrowAnimator?.cancel()
        arrowAnimator = null
    }

    /**
     * Drops the callbacks and clears the pay manager before the view goes away, so no result
     * reaches a destroyed view.
     */
    override fun onDestroyView() {
        resultCallback = null
        GooglePayManager.getInstance().clear()
        backAction = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        arrowAnimator?.pause()
    }

    override fun onResume() {
        super.onResume()
        // A paused animator still reports isRunning, so the animator paused in onPause resumes
        // here.
        if (arrowAnimator?.isRunning == true) {
            arrowAnimator?.resume()
        }
    }

    override fun onStart() {
        super.onStart()
        // Applied on every start, so the window is full-screen and transparent each time the
        // dialog becomes visible.
        setFullScreenLayout()
        setTransparentDialog()
    }

}
