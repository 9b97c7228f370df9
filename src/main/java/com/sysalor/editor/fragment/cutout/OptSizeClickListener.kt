package com.sysalor.editor.fragment.cutout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R

/**
 * Switches the shared option slider to size mode (sizeOptType 5) and loads the current tool's
 * stored size into it.
 */
internal class OptSizeClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // size option
        fragment.sizeOptType = 5
        fragment.requireView()
            .findViewById<AppCompatImageView>(R.id.iv_op_icon)
            .setImageResource(R.drawable.e_ic_pop_size)
        val seekBar = fragment
            .requireView()
            .findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
        // An unmatched funType leaves the slider's progress as it was.
        when (fragment.funType) {
            0 -> seekBar.setProgress(fragment.doodleSize.brushSize)
            1 -> seekBar.setProgress(fragment.doodleSize.magicRefineSize)
            // Reverses size = 40 + 0.6 * progress, so a size of 100 gives progress 100 and 40
            // gives 0.
            2 -> seekBar.setProgress((fragment.doodleSize.smartEraserSize - 40) / 0.6f)
            3 -> seekBar.setProgress(fragment.doodleSize.eraserSize)
            4 -> seekBar.setProgress(fragment.doodleSize.restoreSize)
        }
        fragment.optWindow?.dismiss()
    }
}
