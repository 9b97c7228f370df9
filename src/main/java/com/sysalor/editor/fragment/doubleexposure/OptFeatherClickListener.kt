/*
 * Handles the feather choice in the options popup. It sets mask mode 1, shows the feather icon,
 * loads the current eraser or restore feather size into the seek bar, then closes the popup. Any
 * other function skips the seek bar.
 */
package com.sysalor.editor.fragment.doubleexposure

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

class OptFeatherClickListener(private val f: DoubleExposureFragment) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        f.maskMode = 1
        val ivOpIcon = f.requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_op_icon)
        ivOpIcon.setImageResource(R.drawable.e_ic_pop_feather)
        // Ordinal 2 is the eraser mode, 3 the restore mode.
        when (f.fusionView?.currentFun?.ordinal) {
            2 -> {
                val seekBarOptSize = f.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                    // Multiplying by 2.5 scales feather size to progress, so a feather size of 20
                    // shows as 50.
                    seekBarOptSize.setProgress((f.fusionView?.maskEraserFeatherSize ?: 0f) * 2.5f)
            }
            3 -> {
                val seekBarOptSize = f.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                    seekBarOptSize.setProgress((f.fusionView?.maskRestoreFeatherSize ?: 0f) * 2.5f)
            }
            else -> {}
        }
        // The popup closes whichever branch ran.
        f.optWindow?.dismiss()
    }
}
