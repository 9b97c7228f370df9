/*
 * Applies a luminance slider value for HSL channel 7: the scaled progress is written to
 * hslParams.lumAdjust7, given to the filter via setLum(7, …), and the image view then redraws.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.params.hsl.HslParams
import com.hilyfux.gles.GLImageView
import kotlinx.coroutines.CoroutineScope

internal final class HslLumAdjust7(private val owner: AdjustFragmentHslListener, private val progress: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Progress is divided by 200, so a progress of 200 becomes 1.0 and a progress of 0 becomes
        // 0.0.
        val percent = progress / 200.0f
        val adjustParams: AdjustParams? = owner.fragment.adjustParams
        // The stored field is written only when both params objects exist, while the filter below
        // is always set.
        if (adjustParams != null) {
            val hslParams: HslParams? = adjustParams.hslParams
            if (hslParams != null) {
                hslParams.lumAdjust7 = percent
            }
        }
        owner.fragment.hslFilter.setLum(7, percent)
        val gLImageView: GLImageView? = owner.fragment.imageView
        // Redrawing after setLum makes the new luminance visible on the next frame.
        if (gLImageView != null) {
            gLImageView.requestRender()
        }
    }
}
