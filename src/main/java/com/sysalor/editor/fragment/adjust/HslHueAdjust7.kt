/*
 * Applies a hue slider value for HSL channel 7: the progress is scaled, saved into
 * hslParams.hueAdjust7, handed to the filter through setHue(7, …), and the image view is then
 * asked to redraw.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.params.hsl.HslParams
import com.hilyfux.gles.GLImageView
import kotlinx.coroutines.CoroutineScope

internal final class HslHueAdjust7(private val owner: AdjustFragmentHslListener, private val progress: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Progress is scaled by 1/200, so a progress of 50 becomes 0.25 and a progress of 200
        // becomes 1.0.
        val percent = progress / 200.0f
        val adjustParams: AdjustParams? = owner.fragment.adjustParams
        // A null adjustParams or hslParams only skips saving; the filter still receives the hue
        // below.
        if (adjustParams != null) {
            val hslParams: HslParams? = adjustParams.hslParams
            if (hslParams != null) {
                hslParams.hueAdjust7 = percent
            }
        }
        owner.fragment.hslFilter.setHue(7, percent)
        val gLImageView: GLImageView? = owner.fragment.imageView
        // With no image view there is no redraw, and the filter keeps the value until the next
        // render.
        if (gLImageView != null) {
            gLImageView.requestRender()
        }
    }
}
