/*
 * Handles a click on the offset option in the options window. It makes offset the fragment's
 * active setting, swaps the option icon, loads the active tool's own offset into the slider, and
 * closes the window.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.FUN_DETAIL
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.FUN_ERASE
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.FUN_LASSO
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.FUN_RESTORE
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.FUN_SMART
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_OFFSET

internal class OptOffsetClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // offset option
        fragment.sizeOptType = SIZE_OPT_OFFSET
        fragment.requireView()
            .findViewById<AppCompatImageView>(R.id.iv_op_icon)
            .setImageResource(R.drawable.e_ic_pop_offset)
        // Unlike the alpha, feather and tolerance options, this handler does not change isEnabled,
        // so the slider keeps whatever enabled state it already had.
        val seekBar = fragment
            .requireView()
            .findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
        // Each of the five tools keeps its own offset value, which is passed to the slider without
        // conversion. Any other funType leaves the slider where it was.
        when (fragment.funType) {
            FUN_LASSO -> seekBar.setProgress(fragment.doodleSize.brushOffset)
            FUN_DETAIL -> seekBar.setProgress(fragment.doodleSize.magicRefineOffset)
            FUN_SMART -> seekBar.setProgress(fragment.doodleSize.smartEraserOffset)
            FUN_ERASE -> seekBar.setProgress(fragment.doodleSize.eraserOffset)
            FUN_RESTORE -> seekBar.setProgress(fragment.doodleSize.restoreOffset)
        }
        // optWindow may be null, in which case nothing is dismissed.
        fragment.optWindow?.dismiss()
    }
}
