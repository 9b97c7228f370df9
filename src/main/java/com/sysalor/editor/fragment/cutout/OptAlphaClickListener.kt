/*
 * Handles a click on the alpha option in the options window. It makes alpha the fragment's active
 * setting, swaps the option icon, enables the slider and loads the current value for the restore
 * tool, then closes the window.
 */
package com.sysalor.editor.fragment.cutout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.FUN_RESTORE
import com.sysalor.editor.fragment.cutout.CutoutFragment.Companion.SIZE_OPT_ALPHA

internal class OptAlphaClickListener(private val fragment: CutoutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            // alpha option
            sizeOptType = SIZE_OPT_ALPHA
            // requireView throws if the fragment has no view.
            requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon)
                .setImageResource(R.drawable.e_ic_pop_alpha)
            val seekBar = requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
            seekBar.isEnabled = true
            when (funType) {
                // Maps alpha 0–255 onto slider 0–200, so alpha 255 gives 200. Other tools leave
                // the slider at its previous position.
                FUN_RESTORE -> seekBar.setProgress(fragment.doodleSize.restoreAlpha / 255 * 200)
            }
            optWindow?.dismiss()
        }
    }
}
