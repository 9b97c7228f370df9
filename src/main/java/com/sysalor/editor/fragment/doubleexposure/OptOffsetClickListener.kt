/*
 * Handles the offset choice in the options popup. It sets mask mode 2, shows the offset icon,
 * loads the current eraser or restore offset into the seek bar, then closes the popup. Any other
 * function leaves the bar unchanged.
 */
package com.sysalor.editor.fragment.doubleexposure

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

class OptOffsetClickListener(private val f: DoubleExposureFragment) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        f.maskMode = 2
        val ivOpIcon = f.requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_op_icon)
        ivOpIcon.setImageResource(R.drawable.e_ic_pop_offset)
        // Ordinal 2 is the eraser mode, 3 the restore mode.
        when (f.fusionView?.currentFun?.ordinal) {
            2 -> {
                val seekBarOptSize = f.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                    // Halving maps offset to progress, so an offset of 100 shows as 50.
                    seekBarOptSize.setProgress((f.fusionView?.eraserOffset ?: 0f) / 2f)
            }
            3 -> {
                val seekBarOptSize = f.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                    seekBarOptSize.setProgress((f.fusionView?.restoreOffset ?: 0f) / 2f)
            }
            else -> {}
        }
        // The popup closes whichever branch ran.
        f.optWindow?.dismiss()
    }
}
