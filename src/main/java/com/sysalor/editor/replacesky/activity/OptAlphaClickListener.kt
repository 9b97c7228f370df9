/*
 * Switches the option popup to alpha mode: it sets optMode to 3, shows the alpha icon and loads
 * the shared seek bar with the brush alpha of the current mask mode. It then closes the popup.
 * Nothing is loaded when skyView or its mask mode is null.
 */
package com.sysalor.editor.replacesky.activity

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.view.sky.SkyView

class OptAlphaClickListener(private val activity: ReplaceSkyActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.optMode = 3
        activity.findViewById<AppCompatImageView>(R.id.iv_op_icon)
            ?.setImageResource(R.drawable.e_ic_pop_alpha)
        val maskMode = activity.skyView?.maskMode
        if (maskMode != null) {
            // Alpha 0..255 is mapped to the seek bar's 0..100 range
            when (maskMode) {
                SkyView.MaskMode.ERASER -> {
                    activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress(activity.skyView?.maskEraserAlpha?.div(2.55f) ?: 255f / 2.55f)
                }
                SkyView.MaskMode.RESTORE -> {
                    activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress(
                            activity.skyView?.maskRestoreAlpha?.div(2.55f) ?: (255f / 2.55f)
                        )
                }
                else -> {}
            }
        }
        activity.optWindow?.dismiss()
    }
}
