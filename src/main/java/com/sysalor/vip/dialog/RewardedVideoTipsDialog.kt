/*
 * Shows a non-cancelable-by-touch dialog offering watch, get-VIP and close actions, and optionally
 * overrides two text views from fragment arguments. Watch and get-VIP taps invoke host-assigned
 * nullable callbacks and leave the dialog open. The close icon and the back key both invoke
 * closeCallback and then dismiss. The host must assign the callback fields and may pass "title"
 * and "desc2" string arguments before the view is created.
 */
package com.sysalor.vip.dialog

import android.content.DialogInterface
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
import com.alibaba.android.arouter.facade.annotation.Route
import com.sysalor.vip.R

@Route(path = "/ad/rewardedVideo")
class RewardedVideoTipsDialog : DialogFragment() {

    var retryCallback: (() -> Unit)? = null
    var getVipCallback: (() -> Unit)? = null
    /**
     * Fired by both the close icon and the back key, so one handler covers both exits.
     */
    var closeCallback: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(
            R.layout.vip_lib_dialog_rewarded_video_tips,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touching outside no longer dismisses the dialog, so the close icon and back key remain
        // as the user's ways out, and each reports through closeCallback.
        dialog?.setCanceledOnTouchOutside(false)
        // Releasing the back key behaves like the close button
        dialog?.setOnKeyListener { di: DialogInterface, i: Int, keyEvent: KeyEvent ->
            if (i == KeyEvent.KEYCODE_BACK) {
                // Acting only on key release means one back press fires closeCallback once instead
                // of twice, once for the down event and once for the up event.
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    closeCallback?.invoke()
                    dismiss()
                }
            }
            // Returning false leaves the key unconsumed, so the dialog's default key handling
            // still runs after this listener.
            false
        }
        arguments?.let {
            // The "title" argument fills tv_desc. A missing or empty value leaves the layout's own
            // text in place.
            it.getString("title")?.let { desc ->
                if (desc.isNotEmpty()) {
                    val descView = requireView().findViewById<AppCompatTextView>(R.id.tv_desc)
                    descView.text = desc
                }
            }
            // tv_desc2 is made visible only for a non-empty value. Otherwise its visibility stays
            // as the layout defines it.
            it.getString("desc2")?.let { desc2 ->
                if (desc2.isNotEmpty()) {
                    val desc2View = requireView().findViewById<AppCompatTextView>(R.id.tv_desc2)
                    desc2View.text = desc2
                    desc2View.visibility = View.VISIBLE
                }
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_watch)
            .setOnClickListener(ClickListener(0, this))

        requireView().findViewById<View>(R.id.cl_get_vip).setOnClickListener(
            ClickListener(1, this)
        )

        requireView().findViewById<AppCompatImageView>(R.id.iv_close)
            .setOnClickListener(ClickListener(2, this))

    }

    // type: 0 = watch, 1 = get VIP, 2 = close
    private class ClickListener(
        private val type: Int,
        private val dialog: RewardedVideoTipsDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (type) {
                // The watch area reuses retryCallback, so hosts assign that field to start the
                // video.
                0 -> dialog.retryCallback?.invoke()
                1 -> dialog.getVipCallback?.invoke()
                2 -> {
                    // The callback runs before dismiss, so the host handles the close while the
                    // fragment is still attached.
                    dialog.closeCallback?.invoke()
                    dialog.dismiss()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
