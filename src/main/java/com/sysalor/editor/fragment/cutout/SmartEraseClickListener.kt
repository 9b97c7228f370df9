/*
 * Switches to the smart eraser, then points the shared slider and icon at its size, offset or
 * tolerance setting. It uses the fragment's shared sizeOptType, and any type outside those three
 * falls back to size.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_OFFSET
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_SIZE
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_TOLERANCE

class SmartEraseClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.doodleView?.isScrolling == true) {
            return
        }

        fragment.switchToSmartErase()
        if (fragment.sizeOptType == SIZE_OPT_SIZE || fragment.sizeOptType == SIZE_OPT_OFFSET || fragment.sizeOptType == SIZE_OPT_TOLERANCE) {
            when (fragment.sizeOptType) {
                SIZE_OPT_SIZE -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
                    // A stored size is converted to slider progress by (value − 40) / 0.6. For
                    // example, 70 gives (70 − 40) / 0.6 = 50, 40 gives 0 and 100 gives 100.
                    val size = (fragment.doodleSize.smartEraserSize - 40f) / 0.6f

                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(size)
                }
                SIZE_OPT_OFFSET -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_offset)
                    // Offset is loaded as stored, without the conversion used for size and
                    // tolerance.
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.smartEraserOffset)
                }
                SIZE_OPT_TOLERANCE -> {
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_tol)
                    // Tolerance uses the same (value − 40) / 0.6 conversion as size; for example,
                    // 64 gives 40.
                    fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress((fragment.doodleSize.smartEraserTolerance - 40f) / 0.6f)
                }
            }
        } else {
            fragment.sizeOptType = SIZE_OPT_SIZE
            fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon).setImageResource(R.drawable.e_ic_pop_size)
            // This fallback loads smartEraserBrushSize as stored, without the conversion that the
            // size branch applies to smartEraserSize.
            fragment.requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(fragment.doodleSize.smartEraserBrushSize)
        }
    }
}
