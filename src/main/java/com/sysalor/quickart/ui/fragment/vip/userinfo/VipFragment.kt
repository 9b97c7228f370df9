package com.sysalor.quickart.ui.fragment.vip.userinfo

import android.os.Bundle
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.ui.fragment.vip.ProductVipContentFragment
import com.sysalor.quickarte.R

class VipFragment : BaseFragment (R.layout.fragment_vip_info_fragment){


    override fun init() {

        // Placed through childFragmentManager with no tag; replace drops any instance already
        // in the container.
        val manager = childFragmentManager
        val beginTransaction = manager.beginTransaction()
        ProductVipContentFragment().apply {
            beginTransaction.replace(R.id.fragment_vip_content,this.apply {
                arguments = Bundle().apply {
                    putBoolean("showDesc", false)
                    putBoolean("showResumeEquity", false)
                }
            },null)
            // commit() runs the replace asynchronously, not before init returns.
            beginTransaction.commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
