/*
 * Applies a saturation slider value for HSL channel 6: the progress becomes a fraction, is saved
 * to hslParams.satAdjust6, is applied by setSat(6, …), and the image view is then asked to redraw.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.params.hsl.HslParams
import com.hilyfux.gles.GLImageView
import kotlinx.coroutines.CoroutineScope

internal final class HslSatAdjust6(private val owner: AdjustFragmentHslListener, private val progress: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Progress is divided by 200, so a progress of 60 becomes 0.3.
        val percent = progress / 200.0f
        val adjustParams: AdjustParams? = owner.fragment.adjustParams
        // A null adjustParams or hslParams means the value is shown on screen but not kept in the
        // params.
        if (adjustParams != null) {
            val hslParams: HslParams? = adjustParams.hslParams
            if (hslParams != null) {
                hslParams.satAdjust6 = percent
            }
        }
        owner.fragment.hslFilter.setSat(6, percent)
        val gLImageView: GLImageView? = owner.fragment.imageView
        // A null imageView skips the redraw, and the filter keeps the value for later frames.
        if (gLImageView != null) {
            gLImageView.requestRender()
        }
    }
}
