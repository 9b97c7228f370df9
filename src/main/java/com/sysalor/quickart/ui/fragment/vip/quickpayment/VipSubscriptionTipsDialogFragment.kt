/*
 * Shows a bottom sheet that offers one subscription SKU and starts its purchase when the start
 * area is tapped. onViewCreated reads the click position and a description list from the
 * arguments, logs entry events and registers the view model and GooglePayManager as lifecycle
 * observers. It then queries the SKU in a coroutine and fills in the start texts. The loaded
 * details are kept in skuDetails, so taps made before the query returns do nothing. Purchase
 * results come back through onPurchasesResult, and onDismiss reports to resultListener based on
 * App's isVip flag, while a looping arrow animation follows the fragment's pause, resume and
 * destroy.
 */
package com.sysalor.quickart.ui.fragment.vip.quickpayment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.extensions.tryMethod
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.pay.GooglePayManager
import com.sysalor.quickart.viewmodels.ProductVipViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import com.sysalor.quickart.pay.BillingBean
import com.sysalor.quickart.pay.PurchasesProductListener
import com.sysalor.quickart.pay.SkuSubsManager

class VipSubscriptionTipsDialogFragment : BottomSheetDialogFragment(), PurchasesProductListener {
    companion object {
        // Click position used when none is passed in the arguments
        const val DEFAULT_INDEX = 0
    }
    /**
     * Told once on dismissal: 1 when the app is not VIP at that moment, 0 when it is; set to null
     * in onDestroyView.
     */
    var resultListener: ((code: Int) -> Unit)? = null

    /**
     * Stays null until onViewCreated builds it and becomes null again in onDestroy, which is why
     * each lifecycle method checks it first.
     */
    private var animator: ObjectAnimator? = null

    private val viewModel: ProductVipViewModel by viewModels()

    /**
     * Taken from the "intent_click_position" argument and attached to every analytics event this
     * fragment sends with an AnalyticsMap.
     */
    private var position = DEFAULT_INDEX

    /**
     * Set only when the SKU query returns non-null; until then the start click listener returns
     * without paying.
     */
    private var skuDetails: BillingBean<SkuDetails>? = null
    private val subscriptions = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Taps outside the sheet are ignored, so it closes through the close icon, a successful
        // purchase or other dialog gestures.
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(com.sysalor.quickarte.R.layout.fragment_vip_subscription_tips, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (animator != null) {
            animator!!.cancel()
            animator = null
        }
    }

    override fun onDestroyView() {
        // Clears the shared pay manager and drops resultListener when the view is torn down.
        GooglePayManager.getInstance().clear()
        subscriptions.dispose()
        resultListener = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The VIP flag is read at dismissal time: if it is set the listener gets 0, otherwise both
        // close events are logged and it gets 1.
        if (!App.getApp().isVip) {
            context?.analysis(
                "VIP", AnalyticsMap.from(position), com.sysalor.common.R.string.anal_page_close.resToString()
            )
            context?.analysis(com.sysalor.common.R.string.anal_vip_sub_page_close)
            resultListener?.invoke(1)
        } else {
            resultListener?.invoke(0)
        }

        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the animation's current progress, so onResume continues the loop where it
        // stopped instead of restarting it.
        if(animator != null){
            animator!!.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if(animator != null){
            animator!!.resume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument bundle and a missing key both fall back to DEFAULT_INDEX, which is 0.
        position = arguments?.getInt("intent_click_position", DEFAULT_INDEX) ?: DEFAULT_INDEX

        context?.analysis(com.sysalor.common.R.string.anal_vip_sub_page_enter)
        context?.analysis(
            "VIP", AnalyticsMap.from(position), com.sysalor.common.R.string.anal_page_start.resToString()
        )

        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(GooglePayManager.getInstance())
        // The yearly SKU is the fallback; the strategy's trial id replaces it only when non-empty.
        var id = SkuSubsManager.SKU_ONE_YEAR
        val value = viewModel.getVipStrategy()

        // A null strategy, or a trial id that is null or empty, keeps the yearly SKU.
        if (value != null && !TextUtils.isEmpty(value?.try_free_for_3_days_id)) {
            id = value?.try_free_for_3_days_id!!
        }

        // The query suspends, and lifecycleScope cancels it if the fragment is destroyed before it
        // returns.
        lifecycleScope.launch {
           val details = viewModel.getSkuDetail(id)
            details?.let{
                skuDetails = it
                var action = viewModel.getStartText(it)
                // An empty start text from the view model falls back to the share_4 string.
                if (action.isEmpty()) {
                    action = getString(com.sysalor.common.R.string.share_4)
                }
                // The view may already be gone when the query returns
                getView()?.findViewById<TextView>(R.id.tv_start)?.text = action

                getView()?.findViewById<TextView>(R.id.tv_start_desc)?.text =
                viewModel.getStartDescText(it)
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_start).setOnClickListener {
            // A tap on the same view within 500 ms of the last one is dropped, so a quick double
            // tap starts one purchase, not two.
            if (ClickUtil.isFastDoubleClick(it.id, 500)) {
                return@setOnClickListener
            }

            skuDetails?.let {
                context?.analysis(com.sysalor.common.R.string.anal_vip_sub_page_click_pay)
                context?.analysis("VIP", AnalyticsMap.from(position), com.sysalor.common.R.string.anal_vip_1.resToString())
                lifecycleScope.launch {
                    // Bought as a subscription; the result comes back through onPurchasesResult on this
                    // fragment.
                    GooglePayManager.getInstance().pay(
                        requireActivity(),
                        it.sku,
                        BillingClient.SkuType.SUBS,
                        this@VipSubscriptionTipsDialogFragment
                    )
                }
            }
        }

        // The first four resource ids fill rbtn_1 to rbtn_4 in order and make them visible, and
        // any later entries are ignored. For example, a list of two ids shows only rbtn_1 and
        // rbtn_2. With no list, every button keeps its layout visibility.
        val descList = arguments?.getIntegerArrayList("desc")
        descList?.forEachIndexed { index, integer ->
            when(index){
                0 -> {
                    requireView().findViewById<RadioButton>(R.id.rbtn_1).setText(integer)
                    requireView().findViewById<RadioButton>(R.id.rbtn_1).visibility = View.VISIBLE
                }
                1 -> {
                    requireView().findViewById<AppCompatRadioButton>(R.id.rbtn_2).setText(integer)
                    requireView().findViewById<AppCompatRadioButton>(R.id.rbtn_2).visibility = View.VISIBLE
                }
                2 -> {
                    requireView().findViewById<AppCompatRadioButton>(R.id.rbtn_3).setText(integer)
                    requireView().findViewById<AppCompatRadioButton>(R.id.rbtn_3).visibility = View.VISIBLE
                }
                3 -> {
                    requireView().findViewById<AppCompatRadioButton>(R.id.rbtn_4).setText(integer)
                    requireView().findViewById<AppCompatRadioButton>(R.id.rbtn_4).visibility = View.VISIBLE
                }
            }
        }

        val iv_right_icon = requireView().findViewById<ImageView>(R.id.iv_right_icon)
        // The icon slides from its current offset to that offset plus the x33 dimension, then
        // back. Each leg takes 350 ms and the loop repeats forever, e.g. from 0 to x33 and back.
        val startValue = iv_right_icon.getTranslationX()
        val distance: Float = resources.getDimension(com.sysalor.common.R.dimen.x33)
        animator = ObjectAnimator.ofFloat(
            requireView().findViewById(R.id.iv_right_icon),
            "translationX",
            startValue,
            startValue + distance
        )
        animator?.setDuration(350)
        animator?.setRepeatMode(ValueAnimator.REVERSE)
        animator?.setRepeatCount(ValueAnimator.INFINITE)
        animator?.start()
    }

    override fun onPurchasesResult(code: Int, message: String?, data: String?) {
        // Code 0 logs the success events and dismisses the sheet inside tryMethod, which sends the
        // dismissal result through onDismiss. Code 1 logs an event and shows the pay_cancel toast
        // while leaving the sheet open. Any other code does nothing here.
        when (code) {
            0 -> {
                context?.analysis(
                    "VIP", AnalyticsMap.from(position), com.sysalor.common.R.string.anal_vip_2.resToString()
                )
                context?.analysis(com.sysalor.common.R.string.anal_vip_sub_page_pay_success)
                tryMethod {
                    dismiss()
                }
            }
            1 -> {
                context?.analysis(
                    com.sysalor.common.R.string.anal_vip.resToString(),
                    AnalyticsMap.from(position),
                    com.sysalor.common.R.string.anal_vip_3.resToString()
                )
                ToastUtil.longBottom(com.sysalor.common.R.string.pay_cancel)
            }
        }
    }
}
