/*
 * Switches the cutout screen to the eraser tool, then points the shared slider and its icon at the
 * selected eraser setting. The fragment's sizeOptType is also written by the other tool listeners,
 * so it may arrive holding a type the eraser does not use.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_FEATHER
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_OFFSET
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_SIZE

class EraseClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.doodleView?.isScrolling == true) {
            return
        }

        fragment.switchToErase()
        // Only size, offset and feather belong to the eraser; any other leftover type goes to the
        // else branch.
        if (fragment.sizeOptType == SIZE_OPT_SIZE || fragment.sizeOptType == SIZE_OPT_OFFSET || fragment.sizeOptType == SIZE_OPT_FEATHER) {
            // The slider is re-enabled only on this path; the fallback below leaves its enabled
            // state as it was.
            fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).isEnabled = true
            // Each branch sets the matching icon and loads the slider from the eraser's own stored
            // value, so each setting keeps its own progress.
            when (fragment.sizeOptType) {
                SIZE_OPT_SIZE -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.eraserSize)
                }
                SIZE_OPT_OFFSET -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_offset)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.eraserOffset)
                }
                SIZE_OPT_FEATHER -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_feather)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.eraserFeather)
                }
            }
        } else {
            // For any other type, the eraser falls back to the size setting, and the slider shows
            // eraserSize.
            fragment.sizeOptType = SIZE_OPT_SIZE
            fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
            fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.eraserSize)
        }
    }
}
