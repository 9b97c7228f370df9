/*
 * Shows a dialog with a transparent window background and wires three views to one listener class
 * that picks its action from an integer type. Retry and get-VIP taps call the public nullable
 * callbacks, which the host assigns. Close dismisses. Neither callback branch dismisses the
 * dialog, so it stays open unless the host closes it from inside the callback.
 */
package com.sysalor.vip.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.sysalor.common.view.NoCrashImageView
import com.sysalor.vip.R

@Route(path = "/ad/rewardedVideoFail")
class RewardedVideoFailDialog : DialogFragment() {
    /**
     * Read at click time, not at view creation, so assigning it any time before the tap works. If
     * it is null, the tap does nothing.
     */
    var retryCallback: (() -> Unit)? = null
    var getVipCallback: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window is null-checked, so when no dialog window exists this step is skipped and
        // only the layout is returned.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(
            R.layout.vip_lib_dialog_rewarded_video_fail,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each listener holds this dialog rather than a copied callback, so later changes to the
        // callback fields are still seen.
        requireView().findViewById<AppCompatTextView>(R.id.btn_retry)
            .setOnClickListener(ClickListener(0, this))

        requireView().findViewById<View>(R.id.cl_get_vip).setOnClickListener(
            ClickListener(1, this)
        )

        requireView().findViewById<NoCrashImageView>(R.id.iv_close)
            .setOnClickListener(ClickListener(2, this))
    }

    // type: 0 = retry, 1 = get VIP, 2 = close
    private class ClickListener(
        private val type: Int,
        private val dialog: RewardedVideoFailDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (type) {
                0 -> dialog.retryCallback?.invoke()
                1 -> dialog.getVipCallback?.invoke()
                2 -> {
                    // Unlike the other buttons, close invokes no callback, so the host is not told
                    // of this exit.
                    dialog.dismiss()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
