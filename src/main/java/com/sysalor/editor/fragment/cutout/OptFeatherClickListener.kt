/*
 * Handles a click on the feather option in the options window. It makes feather the fragment's
 * active setting, swaps the option icon, enables the slider, loads the eraser's feather value, and
 * closes the window.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.FUN_ERASE
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_FEATHER

internal class OptFeatherClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // feather option
        fragment.sizeOptType = SIZE_OPT_FEATHER
        // requireView throws if the fragment has no view.
        fragment
            .requireView()
            .findViewById<AppCompatImageView>(R.id.iv_op_icon)
            .setImageResource(R.drawable.e_ic_pop_feather)
        val seekBar = fragment
            .requireView()
            .findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
        seekBar.isEnabled = true
        when (fragment.funType) {
            // Only the eraser loads a feather value, unconverted. For other tools the slider keeps
            // its previous position, although it is still enabled.
            FUN_ERASE -> seekBar.setProgress(fragment.doodleSize.eraserFeather)
        }
        fragment.optWindow?.dismiss()
    }
}
