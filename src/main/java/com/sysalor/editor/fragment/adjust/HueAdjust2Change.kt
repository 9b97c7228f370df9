/*
 * Divides progress by 200 (100 gives 0.5), stores it as hueAdjust2, passes it to setHue with index
 * 2 and redraws.
 */
package com.sysalor.editor.fragment.adjust

internal class HueAdjust2Change(private val listener: AdjustFragmentHslListener,
                                private val progress: Int) {

    fun update() {
        val f = progress / 200f
        // A null adjustParams or hslParams skips only this store.
        listener.fragment.adjustParams?.hslParams?.hueAdjust2 = f
        listener.fragment.hslProcessor.setHue(2,f)
        listener.fragment.glImageView?.requestRender()
    }
}
