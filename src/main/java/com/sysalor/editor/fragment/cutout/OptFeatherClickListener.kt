package com.sysalor.editor.fragment.cutout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

/**
 * Feather mode (sizeOptType 8). Only the eraser, funType 3, loads a stored value.
 */
internal class OptFeatherClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // feather option
        fragment.sizeOptType = 8
        fragment
            .requireView()
            .findViewById<AppCompatImageView>(R.id.iv_op_icon)
            .setImageResource(R.drawable.e_ic_pop_feather)
        val seekBar = fragment
            .requireView()
            .findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
        // The slider is enabled whatever the tool.
        seekBar.isEnabled = true
        // For other tools the slider keeps its previous progress.
        when (fragment.funType) {
            3 -> seekBar.setProgress(fragment.doodleSize.eraserFeather)
        }
        fragment.optWindow?.dismiss()
    }
}
