/*
 * Builds a dialog with a transparent window offering watch video, get VIP and close. Neither the
 * back key nor an outside tap can dismiss it. The optional "title" and "desc2" arguments replace
 * the layout text. All three listeners are cleared in onDestroyView, so the host must assign them
 * again if the view is recreated.
 */
package com.sysalor.quickart.ui.dialog.rewardedad

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.sysalor.quickarte.R

class RewardedVideoTipsDialog : DialogFragment() {

    var watchVideoListener: (() -> Unit)? = null

    var getVipListener: (() -> Unit)? = null

    var closeListener: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(R.layout.vip_lib_dialog_rewarded_video_tips, container, false)
    }

    /**
     * After this, taps on a recreated view do nothing until the host sets the listeners again.
     */
    override fun onDestroyView() {
        closeListener = null
        watchVideoListener = null
        getVipListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Together with the key listener, this leaves iv_close or a host call as the only ways to
        // dismiss. The key listener returns true for both the down and up events of back.
        dialog?.setCanceledOnTouchOutside(false)
        // Swallow the back key so the dialog can only be closed by its buttons
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }

        arguments?.apply {
            // "title" goes into tv_desc, not a separate title view. A null or empty value keeps
            // the layout's text.
            val title = getString("title")
            if (!title.isNullOrEmpty()) {
                view.findViewById<AppCompatTextView>(R.id.tv_desc).text = title
            }

            val desc2 = getString("desc2")
            // tv_desc2 becomes visible only when desc2 is non-empty. Otherwise its visibility from
            // the layout stays as it is.
            if (!desc2.isNullOrEmpty()) {
                view.findViewById<AppCompatTextView>(R.id.tv_desc2).apply {
                    text = desc2
                    visibility = View.VISIBLE
                }
            }
        }


        // Watch and get VIP do not dismiss the dialog, so the host must dismiss it after acting.
        view.findViewById<ConstraintLayout>(R.id.cl_watch).setOnClickListener {
            watchVideoListener?.invoke()
        }
        view.findViewById<View>(R.id.cl_get_vip).setOnClickListener {
            getVipListener?.invoke()
        }
        view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            closeListener?.invoke()
            dismiss()
        }
    }
}
