/*
 * Divides progress by 200 (100 gives 0.5), stores it as hueAdjust3, passes it to setHue with index
 * 3 and redraws.
 */
package com.sysalor.editor.fragment.adjust

internal class HueAdjust3Change(private val listener: AdjustFragmentHslListener,
                                private val progress: Int) {

    fun update() {
        val f = progress / 200f
        // A null adjustParams or hslParams skips only this store.
        listener.fragment.adjustParams?.hslParams?.hueAdjust3 = f
        listener.fragment.hslProcessor.setHue(3, f)
        listener.fragment.glImageView?.requestRender()
    }
}
