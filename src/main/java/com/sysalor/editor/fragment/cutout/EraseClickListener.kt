package com.sysalor.editor.fragment.cutout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

class EraseClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.doodleView?.isScrolling == true) {
            return
        }

        // The tool switches first; the branches below sync the icon and seek bar to the eraser
        // values.
        fragment.switchToErase()
        // Types 5, 6 and 8 carry over and get an enabled seek bar. Any other type is reset to 5,
        // and its enabled state is left as it was.
        if (fragment.sizeOptType == 5 || fragment.sizeOptType == 6 || fragment.sizeOptType == 8) {
            fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).isEnabled = true
            when (fragment.sizeOptType) {
                5 -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.eraserSize)
                }
                6 -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_offset)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.eraserOffset)
                }
                8 -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_feather)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.eraserFeather)
                }
            }
        } else {
            fragment.sizeOptType = 5
            fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
            fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.eraserSize)
        }
    }
}
