/*
 * Handles the alpha choice in the options popup. It sets mask mode 3, shows the alpha icon, loads
 * the current eraser or restore alpha into the seek bar, then closes the popup. The sibling
 * listeners follow the same steps with modes 0 to 2.
 */
package com.sysalor.editor.fragment.doubleexposure

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

class OptAlphaClickListener(private val f: DoubleExposureFragment) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        f.maskMode = 3
        val ivOpIcon = f.requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_op_icon)
        ivOpIcon.setImageResource(R.drawable.e_ic_pop_alpha)
        // Ordinal 2 is the eraser mode, 3 the restore mode.
        when (f.fusionView?.currentFun?.ordinal) {
            2 -> {
                val seekBarOptSize = f.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                    // Dividing by 2.55 maps alpha 0 to 255 onto progress 0 to 100, so the fallback
                    // 255 gives 100.
                    seekBarOptSize.setProgress((f.fusionView?.maskEraserAlphaSize ?: 255f) / 2.55f)
            }
            3 -> {
                val seekBarOptSize = f.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                   seekBarOptSize.setProgress((f.fusionView?.maskRestoreAlphaSize ?: 255f) / 2.55f)
            }
            else -> {}
        }
        // Dismissal runs for every function, even when the seek bar was left untouched.
        f.optWindow?.dismiss()
    }
}
