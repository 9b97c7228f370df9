/*
 * Handles a click on the size option in the options window. It makes size the fragment's active
 * setting, swaps the option icon, loads the active tool's own size into the slider, and closes the
 * window.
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
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_SIZE

internal class OptSizeClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // size option
        fragment.sizeOptType = SIZE_OPT_SIZE
        fragment.requireView()
            .findViewById<AppCompatImageView>(R.id.iv_op_icon)
            .setImageResource(R.drawable.e_ic_pop_size)
        // The slider's enabled state is left unchanged here.
        val seekBar = fragment
            .requireView()
            .findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
        // Lasso, detail, eraser and restore sizes are passed to the slider unconverted. Any other
        // funType leaves the slider where it was.
        when (fragment.funType) {
            FUN_LASSO -> seekBar.setProgress(fragment.doodleSize.brushSize)
            FUN_DETAIL -> seekBar.setProgress(fragment.doodleSize.magicRefineSize)
            // The smart eraser size is read back from the slider as 40 + 0.6 × progress, so this
            // line inverts that mapping. Size 100 gives progress 100, and size 40 gives 0.
            FUN_SMART -> seekBar.setProgress((fragment.doodleSize.smartEraserSize - 40) / 0.6f)
            FUN_ERASE -> seekBar.setProgress(fragment.doodleSize.eraserSize)
            FUN_RESTORE -> seekBar.setProgress(fragment.doodleSize.restoreSize)
        }
        fragment.optWindow?.dismiss()
    }
}
