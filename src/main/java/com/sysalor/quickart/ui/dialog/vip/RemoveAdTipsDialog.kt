/*
 * Shows a subscription offer dialog that looks up one subscription product, fills the start button
 * from it and starts a purchase when that button is tapped. initView ties the view model and
 * GooglePayManager to this dialog's lifecycle, then fetches the product in a coroutine and stores
 * it in skuDetails. The start button reads that field, so taps do nothing until a fetch succeeds.
 * Purchase outcomes come back through onPurchasesResult, and a looping arrow animation is paused
 * and resumed with the fragment.
 */
package com.sysalor.quickart.ui.dialog.vip

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.pay.GooglePayManager
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickart.viewmodels.ProductVipViewModel
import com.sysalor.quickart.pay.BillingBean
import com.sysalor.quickart.pay.PurchasesProductListener
import com.sysalor.quickart.pay.SkuSubsManager
import kotlinx.coroutines.delay

/**
 * Acts as its own purchase listener: it passes itself to GooglePayManager.pay and gets the outcome
 * in onPurchasesResult.
 */
class RemoveAdTipsDialog : BaseDialogFragment(), PurchasesProductListener {
    private val viewModel by viewModels<ProductVipViewModel>()

    /**
     * Set only after a non-null product query; while it is null the start button ignores taps.
     */
    var skuDetails: BillingBean<SkuDetails>? = null

    companion object {
        const val defaultCode = 0
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView =
            inflater.inflate(
                R.layout.dialog_fragment_vip_free_trial,
                container,
                false
            )
        return rootView
    }

    override fun initView(rootView: View?) {

        // Both are registered before the product query and any purchase below.
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(GooglePayManager.getInstance())

        context?.analysis(R.string.anal_vip, R.string.anal_remove_ad, R.string.anal_page_start)
        context?.analysis(R.string.anal_vip_sub_page_enter)

        val bean = viewModel.getVipStrategy()
        var skuId = SkuSubsManager.SKU_ONE_YEAR_TRY_FREE_3_DAYS
        // Falls back to the trial product when there is no strategy or its trial id is
        // empty, so a query always runs.
        if (bean != null && !TextUtils.isEmpty(bean.try_free_for_3_days_id)) {
            skuId = bean.try_free_for_3_days_id ?: skuId
        }
        // Views are reached through view?, so a missing view leaves the texts as they were.
        launch {
            val skuDetail = viewModel.getSkuDetail(skuId)
            if (skuDetail != null) {
                this@RemoveAdTipsDialog.skuDetails = skuDetail

                var startTxt = viewModel.getButtonText(skuDetail)
                // An empty label from the view model falls back to the share_4 string; the
                // description line is made visible only once a product arrives.
                if (startTxt.isEmpty()) {
                    startTxt = getString(R.string.share_4)
                }
                view?.findViewById<AppCompatTextView>(R.id.tv_start)?.text = (startTxt)
                view?.findViewById<AppCompatTextView>(R.id.tv_start_desc)?.text =
                    viewModel.getStartDescText(skuDetail)
                view?.findViewById<AppCompatTextView>(R.id.tv_start_desc)?.isVisible = true
            }
        }
        view?.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
            activity?.onBackPressed()
        }
        view?.findViewById<ConstraintLayout>(R.id.cl_start)?.setOnClickListener {
            // Returns early when ClickUtil reports a repeat tap on this view within 500 ms, which
            // keeps one tap from starting two purchase flows.
            if (ClickUtil.isFastDoubleClick(it.id, 500)) {
                return@setOnClickListener
            }

            skuDetails?.let { skuDetails ->
                context?.analysis(R.string.anal_vip_sub_page_click_pay)

                context?.analysis(R.string.anal_vip, R.string.anal_remove_ad, R.string.anal_vip_1)
                launch {
                    // Starts a subscription purchase for the stored product id, with this dialog
                    // receiving the result.
                    GooglePayManager.getInstance().pay(
                        requireActivity(),
                        skuDetails.sku,
                        BillingClient.SkuType.SUBS,
                        this@RemoveAdTipsDialog
                    )
                }
            }
        }

        // Moves the arrow icon back and forth endlessly after a short delay
        launch {
            delay(500)
            val iconStart: AppCompatImageView = requireView().findViewById(R.id.iv_right_icon)
            val startX = iconStart.translationX
            // The arrow slides from its current offset by the x10 dimension and back; with startX
            // 0 and x10 resolving to 10 px, it moves 0 to 10 to 0 px.
            val end =
                startX + resources.getDimension(R.dimen.x10)
            iconAnimator =
                ObjectAnimator.ofFloat(
                    requireView().findViewById(R.id.iv_right_icon),
                    "translationX",
                    startX,
                    end
                )
            iconAnimator?.apply {
                // With REVERSE and INFINITE repeats, each leg takes 350 ms, so one out-and-back
                // cycle lasts 700 ms and keeps going until paused.
                duration = 350
                repeatMode = ObjectAnimator.REVERSE
                repeatCount = ObjectAnimator.INFINITE
            }
            iconAnimator?.start()
        }
    }

    /**
     * Kept as a field so onPause and onResume can reach the animator made in initView; it stays
     * null until the 500 ms delay has passed.
     */
    var iconAnimator: ObjectAnimator? = null
    override fun onStart() {
        super.onStart()
        setTransparentDialog()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears state on the shared GooglePayManager instance when this dialog is destroyed.
        GooglePayManager.getInstance().clear()
    }

    override fun onPurchasesResult(code: Int, msg: String?, debugLog: String?) {
        // Code 0 counts as success and closes the dialog, code 1 as a cancel with a toast; any
        // other code is ignored here.
        when (code) {
            0 -> {
                context?.analysis(R.string.anal_vip, R.string.anal_remove_ad, R.string.anal_vip_2)
                context?.analysis(R.string.anal_vip_sub_page_pay_success)
                dismiss()
            }
            1 -> {
                context?.analysis(R.string.anal_vip, R.string.anal_remove_ad, R.string.anal_vip_3)
                ToastUtil.longBottom(R.string.pay_cancel)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Close events are logged only while App.getApp().isVip is false.
        if (App.getApp().isVip.not()) {
            context?.analysis(R.string.anal_vip, R.string.anal_remove_ad, R.string.anal_page_close)
            context?.analysis(R.string.anal_vip_sub_page_close)
        }
        // The disposables are released before super.onDismiss runs (this build's view model holds
        // no subscriptions of its own to release).
        disposables.dispose()
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        iconAnimator?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only an animator that reports running, so nothing happens before it has been
        // created and started.
        if (iconAnimator?.isRunning == true) {
            iconAnimator?.resume()
        }
    }
}
