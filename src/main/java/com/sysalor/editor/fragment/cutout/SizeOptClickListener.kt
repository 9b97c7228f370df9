/*
 * Switches to the detail tool, then points the shared slider and icon at its size or offset
 * setting. It follows the same pattern as the eraser listeners but uses the raw sizeOptType values
 * 5 and 6, reading magicRefineSize and magicRefineOffset from doodleSize.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

class SizeOptClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.doodleView?.isScrolling == true) {
            return
        }

        fragment.switchToDetail()
        // Type 5 shows the size setting and type 6 the offset setting; any other value left by
        // another tool is reset to 5 below.
        if (fragment.sizeOptType == 5 || fragment.sizeOptType == 6) {
            when (fragment.sizeOptType) {
                5 -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
                    // Here progress is assigned through the property, where the eraser listeners
                    // call setProgress.
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).progress = fragment.doodleSize.magicRefineSize
                }
                6 -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_offset)
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).progress = fragment.doodleSize.magicRefineOffset
                }
            }
        } else {
            fragment.sizeOptType = 5
            fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
            fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).progress = fragment.doodleSize.magicRefineSize
        }
    }
}
