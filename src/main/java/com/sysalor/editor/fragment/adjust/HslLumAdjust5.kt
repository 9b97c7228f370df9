/*
 * Applies a luminance slider value for HSL channel 5: the progress is scaled, kept in
 * hslParams.lumAdjust5, passed to the filter's setLum(5, …), and the image view is then told to
 * redraw.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.params.hsl.HslParams
import com.hilyfux.gles.GLImageView
import kotlinx.coroutines.CoroutineScope

internal final class HslLumAdjust5(private val owner: AdjustFragmentHslListener, private val progress: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Progress is divided by 200, so a progress of 100 gives 0.5, and the same value is both
        // stored and sent to the filter.
        val percent = progress / 200.0f
        val adjustParams: AdjustParams? = owner.fragment.adjustParams
        // If adjustParams or hslParams is null, only the stored copy is skipped, not the live
        // filter change.
        if (adjustParams != null) {
            val hslParams: HslParams? = adjustParams.hslParams
            if (hslParams != null) {
                hslParams.lumAdjust5 = percent
            }
        }
        owner.fragment.hslFilter.setLum(5, percent)
        val gLImageView: GLImageView? = owner.fragment.imageView
        // The render is requested after setLum, so the frame reflects the new luminance.
        if (gLImageView != null) {
            gLImageView.requestRender()
        }
    }
}
