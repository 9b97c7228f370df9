/*
 * Standard rating prompt with a rating button and a close icon, and it cannot be cancelled by back
 * or outside touch. Tapping rating stores the five_stars flag as true in shared preferences, opens
 * the store page for this app's package through GotoUtil, and then dismisses. The close icon only
 * dismisses.
 */
package com.sysalor.quickart.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysalor.common.util.GotoUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_rating_standard.*

/**
 * 标准 Rating 弹框
 * [RatingFilterDialog]
 * [RatingSecondaryFilterDialog]
 */
class RatingStandardDialog : BaseDialogFragment() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_rating_standard, container, false)
    }

    override fun initView(rootView: View?) {
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tv_rating.isSelected = true
        tv_rating.setOnClickListener {
            // Without an attached context the tap is ignored, so the flag stays unset and the
            // dialog stays open.
            val targetContext = context ?: return@setOnClickListener
            SPUtil.setSP("five_stars", true)
            // The two literals always differ, so this branch always runs and the store page always
            // opens.
            if ("huaweiglobal" != "googleplay") {
                GotoUtil.gotoGooglePlay(targetContext, targetContext.packageName, com.sysalor.common.R.string.no_activity_found)
            }
            this@RatingStandardDialog.dismissAllowingStateLoss()
        }
        iv_close.setOnClickListener {
            this@RatingStandardDialog.dismissAllowingStateLoss()
        }
    }
}
