/*
 * Handles a click on the tolerance option in the options window. It makes tolerance the fragment's
 * active setting, swaps the option icon, enables the slider, loads the smart eraser's tolerance,
 * and closes the window.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.FUN_SMART
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_TOLERANCE

internal class OptToleranceClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // tolerance option
        fragment.sizeOptType = SIZE_OPT_TOLERANCE
        fragment.requireView()
            .findViewById<AppCompatImageView>(R.id.iv_op_icon)
            .setImageResource(R.drawable.e_ic_pop_tol)
        val seekBar = fragment
            .requireView()
            .findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
        // The slider is enabled for every tool, even though only the smart eraser loads a value
        // below.
        seekBar.isEnabled = true
        // Only the smart eraser has a tolerance, so for example a tolerance of 70 gives progress
        // 50. Other tools leave the slider at its previous position.
        when (fragment.funType) {
            // The tolerance, through the same 40 + 0.6 * progress mapping as the size option.
            FUN_SMART -> seekBar.setProgress((fragment.doodleSize.smartEraserTolerance - 40) / 0.6f)
        }
        fragment.optWindow?.dismiss()
    }
}
