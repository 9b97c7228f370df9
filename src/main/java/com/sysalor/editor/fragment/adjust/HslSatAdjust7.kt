/*
 * Applies a saturation slider value for HSL channel 7: the scaled progress is stored in
 * hslParams.satAdjust7, handed to the filter via setSat(7, …), and a redraw follows.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.params.hsl.HslParams
import com.hilyfux.gles.GLImageView
import kotlinx.coroutines.CoroutineScope

internal final class HslSatAdjust7(private val owner: AdjustFragmentHslListener, private val progress: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Progress is divided by 200, so a progress of 180 gives 0.9.
        val percent = progress / 200.0f
        val adjustParams: AdjustParams? = owner.fragment.adjustParams
        // Saving needs both params objects to be present, while the filter update below does not.
        if (adjustParams != null) {
            val hslParams: HslParams? = adjustParams.hslParams
            if (hslParams != null) {
                hslParams.satAdjust7 = percent
            }
        }
        owner.fragment.hslFilter.setSat(7, percent)
        val gLImageView: GLImageView? = owner.fragment.imageView
        // The redraw is last, so the frame uses the saturation just set.
        if (gLImageView != null) {
            gLImageView.requestRender()
        }
    }
}
