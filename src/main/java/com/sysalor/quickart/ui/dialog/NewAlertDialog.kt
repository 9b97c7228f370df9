/*
 * Shows an alert that only its buttons can close, with message and button texts taken from string
 * resource ids in the arguments bundle; an absent id leaves the layout's own text. Each button
 * dismisses the dialog first and then runs its optional callback, which the caller sets through
 * the two public properties.
 */
package com.sysalor.quickart.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import com.sysalor.quickart.R as AppR

class NewAlertDialog : BaseDialogFragment() {

    /**
     * Runs after dismiss when the positive button is tapped; null means the tap only dismisses. It
     * is not stored in the arguments, so a recreated fragment starts with it null.
     */
    var positiveCallback: (() -> Unit)? = null
    var negativeCallback: (() -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_new_alert_dialog, container, false)
    }

    override fun initView(rootView: View?) {
        // Together with the next line, this stops the back key and outside taps from closing the
        // dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        setTransparentDialog()
        // getInt returns 0 for a missing key, so a zero value is treated as null, like a missing
        // arguments bundle.
        val msgRes = arguments?.getInt("extra_msg")?.takeIf { it != 0 }
        val positiveRes = arguments?.getInt("extra_positive_btn_str")?.takeIf { it != 0 }
        val negativeRes = arguments?.getInt("extra_negative_btn_str")?.takeIf { it != 0 }
        msgRes?.let {
            requireView().findViewById<AppCompatTextView>(AppR.id.tv_title)
                .setText(it)
        }
        positiveRes?.let {
            requireView().findViewById<AppCompatTextView>(AppR.id.tv_positive)
                .setText(it)
        }
        negativeRes?.let {
            requireView().findViewById<AppCompatTextView>(AppR.id.tv_negative)
                .setText(it)
        }
        requireView().findViewById<AppCompatTextView>(AppR.id.tv_negative)
            .setOnClickListener {
                dismiss()
                negativeCallback?.invoke()
            }
        requireView().findViewById<AppCompatTextView>(AppR.id.tv_positive)
            .setOnClickListener {
                dismiss()
                positiveCallback?.invoke()
            }
    }
}
