/*
 * Applies a luminance slider value for HSL channel 6: the progress is converted to a fraction,
 * saved in hslParams.lumAdjust6, applied through setLum(6, …) on the filter, and a redraw is
 * requested.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.params.hsl.HslParams
import com.hilyfux.gles.GLImageView
import kotlinx.coroutines.CoroutineScope

internal final class HslLumAdjust6(private val owner: AdjustFragmentHslListener, private val progress: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // The fraction is progress / 200, so a progress of 40 becomes 0.2.
        val percent = progress / 200.0f
        val adjustParams: AdjustParams? = owner.fragment.adjustParams
        // A missing adjustParams or hslParams leaves the saved value unchanged, but the filter is
        // still updated below.
        if (adjustParams != null) {
            val hslParams: HslParams? = adjustParams.hslParams
            if (hslParams != null) {
                hslParams.lumAdjust6 = percent
            }
        }
        owner.fragment.hslFilter.setLum(6, percent)
        val gLImageView: GLImageView? = owner.fragment.imageView
        // No redraw happens when imageView is null.
        if (gLImageView != null) {
            gLImageView.requestRender()
        }
    }
}
