/*
 * Applies a saturation slider value for HSL channel 1: the progress is scaled, stored in
 * hslParams.satAdjust1, set on the filter with setSat(1, …), and a render of the image view is
 * requested.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.params.hsl.HslParams
import com.hilyfux.gles.GLImageView
import kotlinx.coroutines.CoroutineScope

internal final class HslSatAdjust1(private val owner: AdjustFragmentHslListener, private val progress: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Progress is divided by 200, so a progress of 100 gives 0.5.
        val percent = progress / 200.0f
        val adjustParams: AdjustParams? = owner.fragment.adjustParams
        // If either params object is null, saving is skipped but the filter still changes.
        if (adjustParams != null) {
            val hslParams: HslParams? = adjustParams.hslParams
            if (hslParams != null) {
                hslParams.satAdjust1 = percent
            }
        }
        owner.fragment.hslFilter.setSat(1, percent)
        val gLImageView: GLImageView? = owner.fragment.imageView
        // The render is requested only after the filter holds the new saturation.
        if (gLImageView != null) {
            gLImageView.requestRender()
        }
    }
}
