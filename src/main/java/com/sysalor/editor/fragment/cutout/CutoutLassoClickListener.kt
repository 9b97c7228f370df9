package com.sysalor.editor.fragment.cutout

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

class CutoutLassoClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Taps while the doodle view is scrolling are ignored.
        if (fragment.doodleView?.isScrolling == true) {
            return
        }

        fragment.firstShowLassoTutorial()
        fragment.switchToLasso()
        // Only size and offset carry over to lasso; alpha or any other option type resets to size.
        if (fragment.sizeOptType == 5 || fragment.sizeOptType == 6) {
            when (fragment.sizeOptType) {
                5 -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.brushSize)
                }
                6 -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_offset)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.brushOffset)
                }
            }
        } else {
            // Falls back to the size option and shows the lasso brush size.
            fragment.sizeOptType = 5
            fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
            fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.brushSize)
        }
    }
}
