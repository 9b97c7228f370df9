/*
 * Click handler for the lasso tool. It first shows the lasso tutorial, then switches the tool. It
 * then points the options icon and seek bar at the brush values in doodleSize.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_OFFSET
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_SIZE

class CutoutLassoClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks are ignored while the doodle view is scrolling, so the tool cannot change in the
        // middle of a gesture.
        if (fragment.doodleView?.isScrolling == true) {
            return
        }

        fragment.firstShowLassoTutorial()
        fragment.switchToLasso()
        // Only size and offset apply to the lasso. Any other option type is reset to size. For
        // example, if SIZE_OPT_ALPHA was left selected by the restore tool, the else branch sets
        // SIZE_OPT_SIZE and shows brushSize.
        if (fragment.sizeOptType == SIZE_OPT_SIZE || fragment.sizeOptType == SIZE_OPT_OFFSET) {
            when (fragment.sizeOptType) {
                SIZE_OPT_SIZE -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
                    // The lasso reads the brush fields, not the restore fields, so the two tools
                    // keep separate settings.
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.brushSize)
                }
                SIZE_OPT_OFFSET -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_offset)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.brushOffset)
                }
            }
        } else {
            fragment.sizeOptType = SIZE_OPT_SIZE
            fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
            fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.brushSize)
        }
    }
}
