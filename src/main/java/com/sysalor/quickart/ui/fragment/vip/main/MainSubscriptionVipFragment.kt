/*
 * Shows two subscription products, lets the user pick one and starts a Play subscription purchase
 * for it, then reports the result with analytics and toasts. init attaches the view model and
 * GooglePayManager to the lifecycle, picks the two product ids, starts loading them and observes
 * firstSku and secondSku through ProductObserver. ProductObserver fills each card and may
 * preselect one card and start the pay-button shimmer. Tapping a card changes the selection, and
 * tv_start buys whichever radio is checked, with this fragment as the listener. The shimmer lives
 * in flashAnimator, which is paused, resumed and cancelled with the fragment's lifecycle.
 */
package com.sysalor.quickart.ui.fragment.vip.main

import android.animation.ObjectAnimator
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.sysalor.common.R as CommonR
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.R
import com.sysalor.quickart.pay.GooglePayManager
import com.sysalor.quickart.repositorys.SubscriptionVipRepository
import com.sysalor.quickart.ui.activity.ProductActivity
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.viewmodels.ProductVipViewModel
import com.sysalor.quickarte.R as LayoutR
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.sysalor.quickart.pay.BillingBean
import com.sysalor.quickart.pay.PurchasesProductListener
import com.sysalor.quickart.pay.SkuSubsManager
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 订阅付费界面
 */
class MainSubscriptionVipFragment : BaseFragment(LayoutR.layout.fragment_product_subscription_vip), PurchasesProductListener, View.OnClickListener {

    /**
     * Scoped to this fragment. ProductObserver reaches it through owner.viewModel, so both cards
     * read the same loaded products.
     */
    val viewModel by viewModels<ProductVipViewModel>()

    /**
     * Code 0 means success, 1 means cancel and -1 means failure; any other code does nothing.
     * Analytics are sent only when the host is a ProductActivity, because its clickPosition feeds
     * the AnalyticsMap. On success the raw data string is built into an event name and the
     * activity switches to its VIP screen.
     */
    override fun onPurchasesResult(code: Int, message: String?, data: String?) {
        Timber.tag("谷歌订阅").d("data:$data")
        when (code) {
            0 -> {
                (activity as? ProductActivity)?.let {
                    context?.analysis(CommonR.string.anal_vip_sub_page_pay_success) //付费界面付费成功
                    val anlVip = AnalyticsMap.from(it.clickPosition)
                    context?.analysis(CommonR.string.anal_vip.resToString(), anlVip, CommonR.string.anal_vip_2.resToString()) //付费成功
                    context?.analysis("VIP_支付界面_订阅成功_$data")
                    it.showVipFragment()
                }
            }
            1 -> {
                ToastUtil.longBottom(CommonR.string.pay_cancel)
                (activity as? ProductActivity)?.let {
                    val anlVip = AnalyticsMap.from(it.clickPosition)
                    context?.analysis(CommonR.string.anal_vip.resToString(), anlVip, CommonR.string.anal_vip_3.resToString()) //取消付费
                }
            }
            -1 -> {
                (activity as? ProductActivity)?.let {
                    val anlVip = AnalyticsMap.from(it.clickPosition)
                    context?.analysis(CommonR.string.anal_vip.resToString(), anlVip, CommonR.string.anal_vip_4.resToString()) //付费失败
                }
                ToastUtil.longBottom(CommonR.string.pay_fail)
            }
        }
    }


    /**
     * index picks the product slot: DEFAULT_INDEX (0) drives the first card, 1 drives the second.
     * Values that are not a BillingBean<SkuDetails> are ignored.
     */
    private class ProductObserver<T>(private val index: Int, private val owner: MainSubscriptionVipFragment) : Observer<T> {

        /**
         * An index other than DEFAULT_INDEX or 1 matches neither branch, so that observer changes
         * nothing.
         */
        override fun onChanged(t: T) {
            when (index) {
                DEFAULT_INDEX -> {
                    (t as? BillingBean<SkuDetails>)?.let {
                        if (owner.isAdded) {
                            val title = owner.viewModel.getTitle(it)
                            owner.requireView().findViewById<AppCompatTextView>(R.id.tv_first_product_title).run {
                                text = title
                                // An empty title hides the title view.
                                isVisible = title.isNotEmpty()
                            }
                            owner.requireView().findViewById<AppCompatTextView>(R.id.tv_first_product_desc).run {
                                text = owner.viewModel.getDesc(it) + it.price
                                // The size check reads the title's visibility, so it must run
                                // after the title is set: 13sp when a title is shown, 17sp when
                                // the description stands alone.
                                textSize = if (owner.requireView().findViewById<AppCompatTextView>(R.id.tv_first_product_title).isVisible) 13f else 17f
                            }
                        }
                        // The first card is marked best and preselected only when isVipBought is
                        // true. The second card's branch needs it false, so for one isVipBought
                        // result only one card gets preselected.
                        val isBought = owner.viewModel.isVipBought()
                        if (isBought) {
                            owner.requireView().findViewById<AppCompatTextView>(R.id.tv_first_product_best).isVisible = true
                            owner.selectFirstProduct()
                            // Keeps the shimmer in flashAnimator so onPause, onResume and
                            // onDestroy can control it.
                            startPayButtonFlash(owner)
                        }
                    }
                }
                1 -> (t as? BillingBean<SkuDetails>)?.let {
                    if (owner.isAdded) {
                        val title = owner.viewModel.getTitle(it)
                        owner.requireView().findViewById<AppCompatTextView>(R.id.tv_second_product_title).run {
                            text = title
                            // Hides the title when its text is null or empty, the same effect as
                            // the first card's isNotEmpty check.
                            isVisible = text.isNullOrEmpty().not()
                        }
                        owner.requireView().findViewById<AppCompatTextView>(R.id.tv_second_product_desc).run {
                            text = owner.viewModel.getDesc(it) + it.price
                            textSize = if (owner.requireView().findViewById<AppCompatTextView>(R.id.tv_second_product_title).isVisible) 13f else 17f
                        }
                        val isBought = owner.viewModel.isVipBought()
                        // The reverse of the first card's condition: the second card is the
                        // default pick for users for whom isVipBought is false.
                        if (isBought.not()) {
                            owner.requireView().findViewById<AppCompatTextView>(R.id.tv_second_product_best).isVisible = true
                            owner.selectSecondProduct()
                            startPayButtonFlash(owner)
                        }
                    }
                }
            }
        }
    }
    var flashAnimator: ObjectAnimator? = null
    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Slides iv_pay_btn_flash from its current translationX to the sum of the x1080 and x270
         * dimensions. Each sweep takes 1500 ms and restarts without end until it is paused or
         * cancelled.
         */
        fun startPayButtonFlash(owner: MainSubscriptionVipFragment) {
            val animator = ObjectAnimator.ofFloat(
                    owner.requireView().findViewById<AppCompatImageView>(R.id.iv_pay_btn_flash),
                    "translationX",
                    owner.requireView().findViewById<AppCompatImageView>(R.id.iv_pay_btn_flash).translationX,
                    owner.resources.getDimension(CommonR.dimen.x1080) + owner.resources.getDimension(CommonR.dimen.x270))
            animator.duration = 1500
            animator.interpolator = FastOutSlowInInterpolator()
            animator.repeatMode = ObjectAnimator.RESTART
            animator.repeatCount = ObjectAnimator.INFINITE
            owner.flashAnimator = animator
            animator.start()
        }
    }


    fun selectFirstProduct() {
        // If the first product has not loaded, this does nothing, so a tap that comes too early
        // leaves the selection as it was. The card's selected state and its radio change together,
        // because onClick reads the radio to decide what to buy.
        viewModel.firstSku.value?.let {
            requireView().findViewById<ConstraintLayout>(R.id.cl_first_product).isSelected = true
            requireView().findViewById<RadioButton>(R.id.rbtn_first_product).isChecked = true
            requireView().findViewById<ConstraintLayout>(R.id.cl_second_product).isSelected = false
            requireView().findViewById<RadioButton>(R.id.rbtn_second_product).isChecked = false
            requireView().findViewById<AppCompatTextView>(R.id.tv_start_desc).text = viewModel.getStartDesc(it)
        }
    }

    fun selectSecondProduct() {
        viewModel.secondSku.value?.let {
            requireView().findViewById<ConstraintLayout>(R.id.cl_first_product).isSelected = false
            requireView().findViewById<RadioButton>(R.id.rbtn_first_product).isChecked = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_second_product).isSelected = true
            requireView().findViewById<RadioButton>(R.id.rbtn_second_product).isChecked = true
            // tv_start_desc always shows the start text of whichever product is selected now.
            requireView().findViewById<AppCompatTextView>(R.id.tv_start_desc).text = viewModel.getStartDesc(it)
        }
    }

    /**
     * The view model and the pay manager are added as lifecycle observers before the products
     * load, so they follow this fragment's lifecycle.
     */
    override fun init() {
        //生命周期
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(GooglePayManager.getInstance())
        requireView().findViewById<ConstraintLayout>(R.id.cl_first_product).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_second_product).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_start).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_start_desc).isVisible = true
        // Default product ids. Each one is replaced only by a non-empty value from the stored VIP
        // strategy. For example, a null second_payment_item keeps the free-trial yearly id.
        var firstSubscribe = SkuSubsManager.SKU_ONE_MONTH
        var secondSubscribe = SkuSubsManager.SKU_ONE_YEAR_TRY_FREE_3_DAYS
        val vipStrategyBean = SubscriptionVipRepository.getInstance().getVipStrategy()
        vipStrategyBean?.run {
            val firstItem = first_payment_item
            if (!firstItem.isNullOrEmpty()) firstSubscribe = firstItem
            val secondItem = second_payment_item
            if (!secondItem.isNullOrEmpty()) secondSubscribe = secondItem
        }
        Timber.d("第一个商品id:${firstSubscribe}, 第二个商品id:${secondSubscribe}")
        // Loading runs as a coroutine, and its results arrive through the LiveData observed below,
        // not as a return value.
        viewModel.viewModelScope.launch {
            viewModel.loadSkuDetails(firstSubscribe, secondSubscribe)
        }
        // Registered with the fragment as owner, so card updates are delivered only while it is
        // active.
        viewModel.firstSku.observe(this, ProductObserver(DEFAULT_INDEX, this))
        viewModel.secondSku.observe(this, ProductObserver(1, this))
    }

    /**
     * A null view is ignored. Card taps only change the selection; only tv_start starts a
     * purchase.
     */
    override fun onClick(view: View?) {
        view ?: return
        when (view.id) {
            LayoutR.id.cl_first_product -> {
                selectFirstProduct()
            }
            LayoutR.id.cl_second_product -> {
                selectSecondProduct()
            }
            LayoutR.id.tv_start -> {
                // A second tap on tv_start within 500 ms is dropped.
                if (ClickUtil.isFastDoubleClick(view.id, 500)) {
                    return
                }
                // This cast assumes the host is a BaseActivity, because clickPosition is read from
                // it.
                val activity = this.activity as BaseActivity
                val anl = AnalyticsMap.from(activity.clickPosition)
                // The first product wins if its radio is checked, and the return skips the second
                // check. If neither radio is checked, or the checked product has not loaded,
                // nothing is bought.
                if (requireView().findViewById<RadioButton>(R.id.rbtn_first_product).isChecked) {
                    viewModel.firstSku.value?.let {
                        context?.analysis(CommonR.string.anal_vip.resToString(), anl, CommonR.string.anal_vip_1.resToString())
                        // The product id is part of the event name, so each product gets its own
                        // analytics event.
                        context?.analysis("vip_支付界面_订阅_${it.sku}")
                        context?.analysis(CommonR.string.anal_vip_sub_page_click_pay)
                        this.activity?.let { activity ->
                            launch {
                                // This fragment is passed as the PurchasesProductListener, so the outcome comes
                                // back through onPurchasesResult.
                                GooglePayManager.getInstance().pay(activity, it.sku, BillingClient.SkuType.SUBS, this@MainSubscriptionVipFragment)
                            }
                        }
                    }
                    return
                }
                if (requireView().findViewById<RadioButton>(R.id.rbtn_second_product).isChecked) {
                    viewModel.secondSku.value?.let {
                        context?.analysis(CommonR.string.anal_vip.resToString(), anl, CommonR.string.anal_vip_1.resToString())
                        context?.analysis("vip_支付界面_订阅_${it.sku}")
                        context?.analysis(CommonR.string.anal_vip_sub_page_click_pay)
                        this.activity?.let { activity ->
                            launch {
                                // Same purchase call as for the first product. The result comes
                                // back through onPurchasesResult.
                                GooglePayManager.getInstance().pay(activity, it.sku, BillingClient.SkuType.SUBS, this@MainSubscriptionVipFragment)
                            }
                        }
                    }
                    return
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pay manager's state when the fragment goes away. The animator is cancelled
        // and dropped so it no longer points at this fragment's views.
        GooglePayManager.getInstance().clear()
        flashAnimator?.cancel()
        flashAnimator = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops the infinite shimmer while the fragment is not in the foreground.
        flashAnimator?.pause()
    }

    override fun onResume() {
        super.onResume()
        // The animator is resumed only when isRunning is true, which a paused but started animator
        // still reports. An animator that has never started is left alone.
        if(flashAnimator?.isRunning == true){
            flashAnimator?.resume()
        }
    }


}
