/*
 * Shows a dialog with a transparent window background and two buttons: one routes to the vip
 * promotion page with a fixed click-position extra, then closes the dialog; the other only closes
 * it.
 */
package com.sysalor.quickart.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_remove_ad_tips.*

class RemoveAdTipsDialog: BaseDialogFragment() {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Clearing the window background lets the layout's own shape show in place of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_remove_ad_tips, container, false)
    }

    override fun initView(rootView: View?) {
        tv_free_trial.setOnClickListener {
            ARouter.getInstance().build("/vip/vipPromotion").withInt("intent_click_position", 10047).navigation()
            dismiss()
        }
        tv_waiver.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
