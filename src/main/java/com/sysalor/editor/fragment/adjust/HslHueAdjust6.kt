/*
 * Applies a hue slider value for HSL channel 6: the integer progress is scaled to a float, saved
 * into the fragment's HslParams, pushed to the HSL filter, and a redraw of the image view is then
 * requested.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.params.hsl.HslParams
import com.hilyfux.gles.GLImageView
import kotlinx.coroutines.CoroutineScope

internal final class HslHueAdjust6(private val owner: AdjustFragmentHslListener, private val progress: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Progress is divided by 200, so a progress of 100 becomes 0.5 and a progress of 200
        // becomes 1.0.
        val percent = progress / 200.0f
        val adjustParams: AdjustParams? = owner.fragment.adjustParams
        // If adjustParams or hslParams is null, the value is not saved, but the filter and redraw
        // below still run.
        if (adjustParams != null) {
            val hslParams: HslParams? = adjustParams.hslParams
            if (hslParams != null) {
                hslParams.hueAdjust6 = percent
            }
        }
        owner.fragment.hslFilter.setHue(6, percent)
        val gLImageView: GLImageView? = owner.fragment.imageView
        // The render is requested only after setHue, so the next frame uses the new hue.
        if (gLImageView != null) {
            gLImageView.requestRender()
        }
    }
}
