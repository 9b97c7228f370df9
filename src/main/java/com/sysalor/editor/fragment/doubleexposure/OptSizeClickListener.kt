/*
 * Handles the size choice in the options popup. It sets mask mode 0, shows the size icon, loads
 * the current eraser or restore brush size into the seek bar, then closes the popup. Any other
 * function leaves the bar unchanged.
 */
package com.sysalor.editor.fragment.doubleexposure

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

class OptSizeClickListener(private val f: DoubleExposureFragment) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        f.maskMode = 0
        val ivOpIcon = f.requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_op_icon)
        ivOpIcon.setImageResource(R.drawable.e_ic_pop_size)
        // Ordinal 2 is the eraser mode, 3 the restore mode.
        when (f.fusionView?.currentFun?.ordinal) {
            2 -> {
                val seekBarOptSize = f.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                    // Brush size goes to the bar unscaled, and a missing value shows as 0.
                    seekBarOptSize.setProgress(f.fusionView?.maskEraserBrushSize ?: 0f)
            }
            3 -> {
                val seekBarOptSize = f.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                    seekBarOptSize.setProgress(f.fusionView?.maskRestoreBrushSize ?: 0f)
            }
            else -> {}
        }
        // The popup closes whichever branch ran.
        f.optWindow?.dismiss()
    }
}
