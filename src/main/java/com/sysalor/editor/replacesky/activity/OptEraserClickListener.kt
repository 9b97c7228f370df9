/*
 * Switches the option popup to brush-size mode: it sets optMode to 0, shows the size icon and
 * copies the current eraser or restore size into the shared seek bar. It then closes the popup.
 */
package com.sysalor.editor.replacesky.activity

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.view.sky.SkyView

class OptEraserClickListener(private val activity: ReplaceSkyActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.optMode = 0
        activity.findViewById<AppCompatImageView>(R.id.iv_op_icon)
            ?.setImageResource(R.drawable.e_ic_pop_size)
        val maskMode = activity.skyView?.maskMode
        if (maskMode != null) {
            when (maskMode) {
                SkyView.MaskMode.ERASER -> {
                    activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress(activity.skyView?.maskEraserSize ?: 0f)
                }
                SkyView.MaskMode.RESTORE -> {
                    activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        ?.setProgress(activity.skyView?.maskRestoreSize ?: 0f)
                }
                else -> {}
            }
        }

        // The popup is dismissed even when the mask mode is null, so picking this option closes it
        // either way.
        activity.optWindow?.dismiss()
    }
}
