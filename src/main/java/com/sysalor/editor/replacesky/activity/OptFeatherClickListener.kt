/*
 * Switches the option popup to feather mode: it sets optMode to 1, shows the feather icon and
 * loads the shared seek bar with the eraser or restore feather. It then closes the popup.
 */
package com.sysalor.editor.replacesky.activity

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.view.sky.SkyView

class OptFeatherClickListener(private val activity: ReplaceSkyActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.optMode = 1
        activity.findViewById<AppCompatImageView>(R.id.iv_op_icon)
            ?.setImageResource(R.drawable.e_ic_pop_feather)
        val maskMode = activity.skyView?.maskMode
        if (maskMode != null) {
            // The seek bar shows the feather value scaled by 2.5
            when (maskMode) {
                SkyView.MaskMode.ERASER -> {
                    activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress(2.5F * (activity.skyView?.maskEraserFeather ?: 20f))
                }
                SkyView.MaskMode.RESTORE -> {
                    activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress(2.5F * (activity.skyView?.maskRestoreFeather ?: 20f))
                }
                else -> {}
            }
        }
        activity.optWindow?.dismiss()
    }
}
