/*
 * First-step rating prompt: a dialog with a title built from the app name and two buttons, dislike
 * and like. Either button dismisses the dialog and then passes the tapped view's id to
 * selectionListener, so the caller tells the choice apart by comparing that id with tv_dislike or
 * tv_like.
 */
package com.sysalor.quickart.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysalor.common.util.AppUtil
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_rating_filter.*

/**
 * 第一次 Rating 弹框
 * [RatingStandardDialog]
 * [RatingSecondaryFilterDialog]
 */
class RatingFilterDialog : BaseDialogFragment() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_rating_filter, container, false)
    }
    // Set before the dialog is shown; if it is null, a tap only dismisses the dialog.
    var selectionListener: ((id: Int) -> Unit)? = null
    override fun initView(rootView: View?) {
        // With both cancel and outside touch turned off, one of the two buttons is the only way to
        // close the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tv_title.text = String.format(resources.getString(com.sysalor.common.R.string.a275), AppUtil.getAppName(context))
        tv_dislike.setOnClickListener {
            this@RatingFilterDialog.dismiss()
            selectionListener?.invoke(it.id)
        }
        tv_like.setOnClickListener {
            this@RatingFilterDialog.dismiss()
            selectionListener?.invoke(it.id)
        }
    }
}
