/*
 * Click handler for the restore tool. After switching the tool, it keeps the current option type
 * if it is size, offset or alpha, and otherwise resets it to size. It then sets the options icon
 * and loads the matching restore value from doodleSize into the seek bar. These restore fields are
 * separate from the brush fields the lasso uses.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_ALPHA
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_OFFSET
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_SIZE

class CutoutRestoreClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks are ignored while the doodle view scrolls, so a pan gesture does not switch
        // tools.
        if (fragment.doodleView?.isScrolling == true) {
            return
        }

        fragment.switchToRestore()

        // 5: size, 6: offset, 7: alpha
        if (fragment.sizeOptType == SIZE_OPT_SIZE || fragment.sizeOptType == SIZE_OPT_OFFSET || fragment.sizeOptType == SIZE_OPT_ALPHA) {
            when (fragment.sizeOptType) {
                SIZE_OPT_SIZE -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.restoreSize)
                }
                SIZE_OPT_OFFSET -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_offset)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.restoreOffset)
                }
                SIZE_OPT_ALPHA -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_alpha)
                    // Alpha is kept on a 0 to 255 scale but is shown on a 0 to 200 seek bar.
                    // Integer math truncates: 255 gives 200, and 128 gives 25600/255, which is
                    // 100.
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.restoreAlpha * 200 / 255)
                }
            }
        } else {
            // Any other type, such as an unset one, is reset to size so the panel always shows a
            // valid option.
            fragment.sizeOptType = SIZE_OPT_SIZE
            fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
            fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.restoreSize)
        }
    }
}
