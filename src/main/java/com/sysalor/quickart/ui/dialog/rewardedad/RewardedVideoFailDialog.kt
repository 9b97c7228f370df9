/*
 * Builds a dialog with three actions: retry, get VIP and close. The views come from
 * BaseDialogFragment's createView and initView hooks. Only close dismisses the dialog. Retry and
 * get VIP only call their listeners, so the host decides whether and when to dismiss.
 */
package com.sysalor.quickart.ui.dialog.rewardedad

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R

class RewardedVideoFailDialog : BaseDialogFragment() {

    var retryListener: (() -> Unit)? = null

    var getVipListener: (() -> Unit)? = null

    var closeListener: (() -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.vip_lib_dialog_rewarded_video_fail, container, false)
    }

    /**
     * Views are found through requireView rather than rootView, so this must run only after the
     * fragment's view is set.
     */
    override fun initView(rootView: View?) {
        requireView().findViewById<AppCompatTextView>(R.id.btn_retry).setOnClickListener {
            retryListener?.invoke()
        }
        // cl_get_vip is found as a plain View, so any view type in the layout works as long as the
        // id matches.
        requireView().findViewById<View>(R.id.cl_get_vip).setOnClickListener {
            getVipListener?.invoke()
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            closeListener?.invoke()
            dismiss()
        }
    }

}
