/*
 * Fills the VIP screen's content: a fixed list of three VIP benefits, an optional description and
 * an optional restore link, whose tap checks VIP status and reports it.
 */
package com.sysalor.quickart.ui.fragment.vip

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.adapter.VipFunctionAdapter
import com.sysalor.quickart.bean.VipFunctionBean
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.util.VipManager
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.fragment_product_vip_content.*

/**
 * The VIP screen's content: what VIP gives ("showDesc") and the restore of a subscription bought
 * before ("showResumeEquity"). A restore that finds the subscription calls [vipCallBack] with true.
 */
class ProductVipContentFragment : BaseFragment(R.layout.fragment_product_vip_content) {

    var vipCallBack: ((Boolean) -> Unit)? = null

    override fun init() {
        // Both flags default to true when there are no arguments or the key is missing.
        val showDesc = arguments?.getBoolean("showDesc", true) ?: true
        rv_vip_function.layoutManager = LinearLayoutManager(context)
        // The list's order is the order shown, one row per benefit.
        rv_vip_function.adapter = VipFunctionAdapter(mutableListOf(
            VipFunctionBean(R.drawable.ic_vip_fun_tools, R.string.vip_function_no_ads),
            VipFunctionBean(R.drawable.ic_vip_fun_filter, R.string.vip_function_materials),
            VipFunctionBean(R.drawable.ic_function_watermark, R.string.vip_function_no_watermark)
        ))
        tv_vip_desc.isVisible = showDesc
        tv_resume_equity.isVisible = arguments?.getBoolean("showResumeEquity", true) ?: true
        tv_resume_equity.setOnClickListener {
            launch {
                val isVip = VipManager.instance.isVip()
                // A failed restore shows the toast and still calls vipCallBack, with false.
                // Nothing is reported if no callback is set.
                if (!isVip) ToastUtil.longBottom(R.string.vip_restore_none)
                vipCallBack?.invoke(isVip)
            }
        }
    }
}
