/*
 * Shows a full-screen discount red-envelope dialog for one goods item and runs its purchase flow.
 * Tapping the image starts payment through ProductVipViewModel, or opens login when no user is
 * logged in. Tapping close opens ProductActivity instead. The payResult observer then acts on the
 * outcome code and logs analytics. It reads payParams, which only the image click fills, so a
 * result logged before any click carries no payment method or type.
 */
package com.sysalor.quickart.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.sysalor.common.analysis.Analytics
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.CommodityBean.GoodsListBean
import com.sysalor.quickart.ui.activity.ProductActivity
import com.sysalor.quickart.rx.RxObservableTransformer.applySchedulers
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickart.util.VipManager
import com.sysalor.quickart.util.addTo
import com.sysalor.quickart.viewmodels.CouponViewModel
import com.sysalor.quickart.viewmodels.ProductVipViewModel
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_vip_sale.*

/**
 * 折扣红包
 */
@Route(path = "/vip/vipSaleDialog")
class VipSaleDialog : BaseDialogFragment() {
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return inflater.inflate(R.layout.dialog_vip_sale, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the frameless transparent style is in place before the dialog is
        // built.
        setStyle(
            STYLE_NO_FRAME,
            R.style.AppTheme_Dialog_TransparentDialog_AlphaAnimation
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then; it makes the transparent
        // dialog cover the whole screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun initView(view: View?) {
        // The safe cast leaves goodsBean null when the argument is missing or of another type.
        // clickPosition becomes null only when the arguments bundle itself is absent.
        goodsBean = arguments?.getSerializable("goods_bean") as? GoodsListBean
        clickPosition = arguments?.getInt("intent_click_position", 0)
        arguments?.getString("from_action", "")
        // The image loads only when the goods carry mulPara.
        goodsBean?.mulPara?.let {
            Glide.with(this)
                .load(it.hongBaoImage)
                .into(iv_image)
        }

        iv_close
            .setOnClickListener(ClickListener(0, this))

        iv_image
            .setOnClickListener(ClickListener(1, this))
        // payResult is nullable, so no observer is registered when it is null. Code 0 refreshes
        // VIP info and uses the coupon, code 1 opens the product page and logs the purchase, and
        // code -1 opens the product page without logging.
        viewModel.payResult?.observe(this, Observer {
            when (it) {
                0 -> {
                    // Dismissal waits for a successful VIP refresh. On error the trace is printed
                    // and the dialog stays open. The subscription is added to disposables for
                    // later disposal.
                    val disposable = VipManager.instance.refreshVipInfo()
                        .compose { applySchedulers(it) }
                        .doOnError { it.printStackTrace() }
                        .subscribe({
                            dismiss()
                        }, {})
                    disposable.addTo(disposables)

                    // The event is set only for a non-null clickPosition. The method and type come
                    // from the last image click and are null if none happened.
                    Analytics.newBuilder()
                        .apply {
                            clickPosition?.let { position ->
                                setEvent(AnalyticsMap.from(position))
                            }
                        }
                        .addParmas("支付方式", payParams["pay_method"])
                        .addParmas("支付类型", payParams["pay_types"])
                        .apply {
                            // The coupon is consumed with the goods grade only when goods were
                            // passed in.
                            if (goodsBean != null) {
                                addParmas("使用红包", "true")
                                goodsBean?.let { bean ->
                                    couponViewModel.useCoupon(bean.grade)
                                }
                            }
                        }
                        .apply(context)
                }
                1 -> {
                    // The non-null assertion throws if the dialog was opened without arguments,
                    // because clickPosition is then null.
                    ProductActivity.show(requireContext(), clickPosition!!)
                    dismiss()

                    Analytics.newBuilder()
                        .setEvent(AnalyticsMap.from(clickPosition!!))
                        .addParmas("支付方式", payParams["pay_method"])
                        .addParmas("支付类型", payParams["pay_types"])
                        .apply {
                            if (goodsBean != null)
                                addParmas("使用红包", "true")
                        }
                        .apply(context)
                }
                -1 -> {
                    ProductActivity.show(requireContext(), clickPosition!!)
                    dismiss()
                }
            }
        })
    }

    // couponViewModel is used only after a code-0 result, to consume the coupon for the goods
    // grade.
    private val couponViewModel by viewModels<CouponViewModel>()

    val viewModel by viewModels<ProductVipViewModel>()

    var goodsBean: GoodsListBean? = null

    // type 0 closes the dialog, type 1 starts paying for the goods
    class ClickListener(val type: Int, val target: Any) : View.OnClickListener {
        /**
         * Any target other than a VipSaleDialog makes this cast throw ClassCastException.
         */
        override fun onClick(v: View) {
            with(target as VipSaleDialog) {
                var vip_grade: String? = null

                when (type) {
                    0 -> {
                        ProductActivity.show(requireContext(), clickPosition!!)
                        dismiss()
                    }
                    1 -> {
                        if (!App.getApp().isLogin) {
                            // The login route starts with request code 20032. onActivityResult
                            // only calls super, so the user has to tap again after logging in.
                            ARouter.getInstance().build("/login/autoLogin").navigation(activity, 20032)
                        } else {
                            // This starts the payment for the goods guid. The outcome comes back
                            // through the payResult observer, not as a return value.
                            viewModel.conmodityBean(
                                activity,
                                1,
                                goodsBean?.guid
                            )

                            vip_grade = goodsBean?.type
                            Analytics.newBuilder()
                                .apply {
                                    clickPosition?.let {
                                        setEvent(getString(com.sysalor.common.R.string.anal_vip_pay_1, AnalyticsMap.from(it)))
                                    }
                                }
                                .setEvent()
                                .addParmas("支付类型",vip_grade)
                                .addParmas("支付方式","支付宝")
                                .apply {
                                    if (goodsBean != null)
                                        addParmas("使用红包", "true")
                                }
                                .apply(context)

                            // The map is cleared first so the result observer reports only this
                            // click's values. pay_types is left out when the goods type is null.
                            payParams.run {
                                clear()
                                put("pay_method","支付宝")
                                vip_grade?.let {
                                    put("pay_types", it)
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    // Starts at 0, and initView overwrites it from the arguments.
    var clickPosition: Int? = 0
    // Shared between ClickListener, which writes it, and the payResult observer, which reads it.
    var payParams = HashMap<String, String>()
}
