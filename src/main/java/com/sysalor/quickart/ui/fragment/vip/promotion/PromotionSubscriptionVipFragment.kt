/*
 * Shows a promotional subscription screen and starts a Google Play subscription purchase from it.
 * While `init` runs, the fragment wires up the click handlers and fills an auto-scrolling list
 * with copies of one background image. It then starts a coroutine that animates an arrow icon and
 * looks up the SKU to sell. The resolved SKU is stored in `skuDetails`, and `onClick` reads it to
 * start a purchase through `GooglePayManager`, passing this fragment as the listener. The outcome
 * returns through `onPurchasesResult`, which logs analytics, shows toasts and, on success, asks
 * the host activity to switch fragments. The lifecycle callbacks pause and resume the scrolling
 * and the animation, and on destroy they clear the pay manager.
 */
package com.sysalor.quickart.ui.fragment.vip.promotion

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.extensions.tryMethod
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.R
import com.sysalor.quickart.pay.GooglePayManager
import com.sysalor.quickart.repositorys.SubscriptionVipRepository
import com.sysalor.quickart.ui.activity.SubscribeTermsActivity
import com.sysalor.quickart.ui.activity.VipPromotionActivity
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.view.loopreyclerview.AutoPollRecyclerView
import com.sysalor.quickart.viewmodels.ProductVipViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.sysalor.quickart.adapter.vip.DrawableListAdapter
import com.sysalor.quickart.pay.BillingBean
import com.sysalor.quickart.pay.PurchasesProductListener
import com.sysalor.quickart.pay.SkuSubsManager

class PromotionSubscriptionVipFragment : BaseFragment(R.layout.fragment_promotion_subscription_vip),
    PurchasesProductListener,
    View.OnClickListener {

    companion object {
        const val ZERO = 0
    }

    private lateinit var adapter: DrawableListAdapter

    private val viewModel: ProductVipViewModel by viewModels()

    /**
     * Stays null until the SKU query in `init` completes, and any `cl_start` tap made before then
     * starts no purchase.
     */
    private var skuDetails: BillingBean<SkuDetails>? = null

    private var animator: ObjectAnimator? = null

    // code: 0 success, -1 failure, 1 cancelled
    override fun onPurchasesResult(code: Int, message: String?, data: String?) {
        // Codes other than 0, -1 and 1 fall through without any toast or event.
        when (code) {
            0 -> {
                // Success logging and navigation need the host to be a `BaseActivity`, and the
                // call that follows then casts it to `VipPromotionActivity` without a check.
                val activity1 = activity as? BaseActivity
                if (activity1 != null) {
                    val clickPosition = AnalyticsMap.from(activity1.clickPosition)

                    context?.analysis(
                        R.string.anal_vip_sub_page_pay_success
                    )
                    context?.analysis(
                        R.string.anal_vip.resToString(),
                        clickPosition ?: "",
                        R.string.anal_vip_2.resToString()
                    )
                    // The raw `data` string from the pay manager is appended to the event name, so
                    // a null here yields the text "null" in the name.
                    context?.analysis("VIP_次日界面_订阅成功_$data")
                    (activity as VipPromotionActivity).showVipFragment()
                }
            }
            -1 -> {
                ToastUtil.longBottom(R.string.pay_fail)
                val activity1 = activity as? BaseActivity
                if (activity1 != null) {
                    val clickPosition = AnalyticsMap.from(activity1.clickPosition)

                    context?.analysis(
                        R.string.anal_vip.resToString(),
                        clickPosition,
                        R.string.anal_vip_4.resToString()
                    )
                }
            }
            1 -> {
                ToastUtil.longBottom(R.string.pay_cancel)
                val activity1 = activity as? BaseActivity
                if (activity1 != null) {
                    val clickPosition = AnalyticsMap.from(activity1.clickPosition)

                    context?.analysis(
                        R.string.anal_vip.resToString(),
                        clickPosition,
                        R.string.anal_vip_3.resToString()
                    )
                }
            }
        }
    }

    override fun init() {
        // Both observers are tied to this fragment's lifecycle, so they receive its lifecycle
        // events for as long as it lives.
        lifecycle.addObserver(GooglePayManager.getInstance())
        lifecycle.addObserver(viewModel)
        // Footer is hidden only for the Google Play flavor
        requireView().findViewById<AppCompatTextView>(R.id.cl_footer).visibility =
            if ("huaweiglobal" == "googleplay") View.GONE else View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_start)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_close)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_subscribe_terms)
            .setOnClickListener(this)

        requireView().findViewById<AppCompatTextView>(R.id.tv_welcome)
            .text = getString(R.string.z103, getString(R.string.app_name))
        requireView().findViewById<AppCompatTextView>(R.id.tv_2)
            .text = getString(R.string.z102, getString(R.string.app_name))

        // The range 0..100 is inclusive, so the list holds 101 entries that all point to the same
        // drawable.
        val list = arrayListOf<Int>()
        for (i in 0..100) {
            list.add(R.drawable.bg_vip_promotion)
        }
        adapter = DrawableListAdapter(list)

        requireView().findViewById<AutoPollRecyclerView>(R.id.recycler_view).apply {
            adapter = this@PromotionSubscriptionVipFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())

            // See `ItemOffsetDecoration`, which makes neighbouring tiles overlap by one pixel.
            addItemDecoration(ItemOffsetDecoration())
            scrollToPosition(2)
        }

        launch {
            // This child coroutine runs alongside the SKU lookup below, so the icon starts moving
            // one second after `init` whether or not the query has finished.
            launch {
                delay(1000)
                // The start value is the icon's `translationX` at that moment, and the end value
                // is that plus the `x33` dimension. With `REVERSE` and `INFINITE`, the icon slides
                // right over 350 ms, slides back over 350 ms, and keeps doing so until it is
                // cancelled in `onDestroy`.
                animator = ObjectAnimator.ofFloat(
                    requireView().findViewById(R.id.iv_right_icon),
                    View.TRANSLATION_X,
                    requireView().findViewById<AppCompatImageView>(R.id.iv_right_icon).translationX,
                    requireView().findViewById<AppCompatImageView>(R.id.iv_right_icon).translationX + resources.getDimension(
                        R.dimen.x33
                    )
                )
                animator?.duration = 350
                animator?.repeatMode = ObjectAnimator.REVERSE
                animator?.repeatCount = ObjectAnimator.INFINITE

                animator?.start()
            }

            // Precedence for the SKU is the `extra_sku_id` argument if it is non-empty, then the
            // strategy's `first_open_app_pay_id`, then `SKU_ONE_MONTH`. For example, with no
            // argument and a null strategy, `payId` ends up as `SKU_ONE_MONTH`.
            var payId = arguments?.getString("extra_sku_id", "") ?: ""
            if (payId.isEmpty()) {
                val vipSubStrategy = SubscriptionVipRepository.getInstance().getVipStrategy()
                payId = SkuSubsManager.SKU_ONE_MONTH
                vipSubStrategy?.run {
                    if (!first_open_app_pay_id.isNullOrEmpty()) {
                        payId = first_open_app_pay_id
                    }
                }
            }

            val skuDetails = SubscriptionVipRepository.getInstance().querySkuDetails(payId)

            // Stores the result in the field so `onClick` can use it. The local variable with the
            // same name shadows the field, so the qualified name is needed here.
            this@PromotionSubscriptionVipFragment.skuDetails = skuDetails

            // Uses `view?` instead of `requireView()` because the query may return after the view
            // has been destroyed, and the text is then skipped.
            view?.findViewById<AppCompatTextView>(R.id.tv_free_trial)?.run {
                text = viewModel.getFreeTrialText(skuDetails)
            }
            // Any exception from building the start description is swallowed by `tryMethod`, and
            // the text view keeps its previous text.
            tryMethod {
                view?.findViewById<AppCompatTextView>(R.id.tv_start_desc)?.run {
                    text = viewModel.getStartDescText(skuDetails)
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                activity?.onBackPressed()
            }
            R.id.cl_start -> {
                // Taps on the same view id that come less than 500 ms apart are ignored, which
                // blocks a second purchase flow from a double tap.
                if (ClickUtil.isFastDoubleClick(v!!.id, 500L)) {
                    return
                }
                val activity1 = activity as? BaseActivity
                // Without a `BaseActivity` host the position is null, and the logged value falls
                // back to an empty string.
                val clickPosition = activity1?.let { AnalyticsMap.from(it.clickPosition) }
                context?.analysis(
                    R.string.anal_vip.resToString(),
                    clickPosition ?: "",
                    R.string.anal_vip_1.resToString()
                )
                context?.analysis(
                    R.string.anal_vip_sub_page_click_pay
                )
                // When the SKU query has not finished or returned null, the click still logs the
                // two events above but starts no purchase.
                skuDetails?.let {
                    context?.analysis("VIP_次日界面_订阅_${it.sku}")
                    // The result comes back through onPurchasesResult, because this fragment is passed
                    // as the listener.
                    launch {
                        GooglePayManager.getInstance()
                            .pay(requireActivity(), it.sku, BillingClient.SkuType.SUBS, this@PromotionSubscriptionVipFragment)
                    }

                }
            }
            R.id.tv_subscribe_terms -> {
                context?.let {
                    it.startActivity(Intent(it, SubscribeTermsActivity::class.java))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears state held in the pay manager singleton, which outlives this fragment.
        GooglePayManager.getInstance().clear()
        // Cancelled and set to null so that `onResume` of a later instance does not touch this
        // animator.
        animator?.cancel()
        animator = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops the auto-scroll while the screen is not in the foreground, and `onResume` starts
        // it again.
        requireView().findViewById<AutoPollRecyclerView>(R.id.recycler_view).stop()
        animator?.pause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<AutoPollRecyclerView>(R.id.recycler_view).start()
        // A paused animator still reports `isRunning` as true, so this resumes it after `onPause`.
        // Before the one-second delay has created it, `animator` is null and nothing happens.
        if (animator?.isRunning == true) {
            animator?.resume()
        }
    }

    class ItemOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // A bottom offset of -1 pulls each following item up by one pixel, so consecutive
            // tiles overlap by one pixel with no gap between them.
            outRect.bottom = -1
        }
    }
}
