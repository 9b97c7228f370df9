/*
 * Shows the user's membership state: a rounded app icon, a title, and a renewal or lifetime line.
 * `init` registers the view model and the shared pay manager as lifecycle observers, loads the
 * icon, then starts a coroutine that fetches the purchase and picks the texts from its product id
 * and end time.
 */
package com.sysalor.quickart.ui.fragment.vip.userinfo

import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.sysalor.common.util.DateUtil
import com.sysalor.quickart.pay.GooglePayManager
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.viewmodels.ProductVipViewModel
import com.sysalor.quickarte.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.fragment_product_en.*

class VipUserInfoFragment : BaseFragment(R.layout.fragment_product_en) {

    private val viewModel by viewModels<ProductVipViewModel>()

    override fun init() {
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(GooglePayManager.getInstance())


        // The corner radius is the x27 dimension truncated to whole pixels, with a margin of 0.
        Glide.with(this)
            .load(R.mipmap.ic_launcher)
            .transform(RoundedCornersTransformation(
                resources.getDimension(com.sysalor.common.R.dimen.x27).toInt(), 0
            ))
            .into(iv_icon)


        // The views are reached with ?. because they may be gone by the time the purchase arrives.
        launch {
            val purchase = viewModel.getPurchase()
            if ("vip_forever" == purchase.productId) {
                tv_vip_title?.setText(com.sysalor.common.R.string.you_are_a_forever_member)
                tv_time
                    ?.setText(com.sysalor.common.R.string.you_already_have_eternal_privileges)
            } else {
                tv_vip_title
                    ?.setText(com.sysalor.common.R.string.vip_lib_access_to_all_functions)
                // With no positive end time, tv_time keeps whatever text the layout gives it.
                if (purchase.endTime > 0) {
                    // The label and the date are simply joined, e.g. the renews_is string followed
                    // by endTime formatted with the vip_date_pattern string.
                    tv_time?.text = getString(
                        com.sysalor.common.R.string.renews_is
                    ) + DateUtil.formatDate(
                        purchase.endTime,
                        getString(R.string.vip_date_pattern)
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
