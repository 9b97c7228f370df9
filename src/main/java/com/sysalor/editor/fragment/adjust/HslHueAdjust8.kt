/*
 * Applies a hue slider value for HSL channel 8: the progress is scaled to a fraction, stored in
 * hslParams.hueAdjust8, sent to the filter as setHue(8, …), and a render is then requested.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.params.hsl.HslParams
import com.hilyfux.gles.GLImageView
import kotlinx.coroutines.CoroutineScope

internal final class HslHueAdjust8(private val owner: AdjustFragmentHslListener, private val progress: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Progress is divided by 200, so a progress of 150 gives 0.75.
        val percent = progress / 200.0f
        val adjustParams: AdjustParams? = owner.fragment.adjustParams
        // Saving is skipped when either params object is null, and the filter update still
        // happens.
        if (adjustParams != null) {
            val hslParams: HslParams? = adjustParams.hslParams
            if (hslParams != null) {
                hslParams.hueAdjust8 = percent
            }
        }
        owner.fragment.hslFilter.setHue(8, percent)
        val gLImageView: GLImageView? = owner.fragment.imageView
        // The redraw comes last, after both the saved field and the filter hold the same value.
        if (gLImageView != null) {
            gLImageView.requestRender()
        }
    }
}
