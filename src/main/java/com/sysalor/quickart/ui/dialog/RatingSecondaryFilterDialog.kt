/*
 * Second-step rating prompt whose title and two button texts are string resources passed to
 * newInstance and kept in the fragment arguments, so they are still there when the fragment is
 * re-created. initView reads them back and wires both buttons to selectionListener with the tapped
 * view's id. The thanks button dismisses before it notifies, and the rating button notifies before
 * it dismisses; both use dismissAllowingStateLoss.
 */
package com.sysalor.quickart.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_rating_compliance.*

/**
 * 二次 Rating 弹框
 * [RatingStandardDialog]
 * [RatingFilterDialog]
 */
class RatingSecondaryFilterDialog : BaseDialogFragment() {

    companion object {

        /**
         * Create the dialog through this method, because initView reads its texts only from the
         * arguments this method sets.
         */
        @JvmStatic
        fun newInstance(@StringRes titleStrRes: Int,
                        @StringRes positiveStrRes: Int,
                        @StringRes negativeStrRes: Int): RatingSecondaryFilterDialog {
            val args = Bundle()
            args.putInt("EXTRA_TITLE_STR", titleStrRes)
            args.putInt("extra_positive_btn_str", positiveStrRes)
            args.putInt("extra_negative_btn_str", negativeStrRes)
            val fragment = RatingSecondaryFilterDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_rating_compliance, container)
    }

    var selectionListener: ((id:Int) -> Unit)? = null

    override fun initView(rootView: View?) {
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Each value is null only when arguments is null, and then the matching setText below is
        // skipped; a missing key yields 0 from getInt.
        val titleStrRes: Int? = arguments?.getInt("EXTRA_TITLE_STR")
        val positiveStrRes: Int? = arguments?.getInt("extra_positive_btn_str")
        val negativeStrRes: Int? = arguments?.getInt("extra_negative_btn_str")

        titleStrRes?.run { tv_title.setText(this) }
        positiveStrRes?.run { tv_thanks.setText(this) }
        negativeStrRes?.run { tv_rating.setText(this) }

        tv_thanks.setOnClickListener {
            this@RatingSecondaryFilterDialog.dismissAllowingStateLoss()
            selectionListener?.invoke(it.id)
        }

        // The listener runs while the dialog is still attached, so it can act before the dismiss.
        tv_rating.setOnClickListener {
            selectionListener?.invoke(it.id)
            this@RatingSecondaryFilterDialog.dismissAllowingStateLoss()
        }
    }
}
