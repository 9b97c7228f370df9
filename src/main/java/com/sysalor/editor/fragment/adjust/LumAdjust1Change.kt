/*
 * Divides progress by 200 (100 gives 0.5), stores it as lumAdjust1, passes it to setLum with index
 * 1 and redraws.
 */
package com.sysalor.editor.fragment.adjust

internal class LumAdjust1Change(private val listener: AdjustFragmentHslListener,
                                private val progress: Int) {

    fun update() {
        val f = progress / 200f
        // A null adjustParams or hslParams skips only this store.
        listener.fragment.adjustParams?.hslParams?.lumAdjust1 = f
        listener.fragment.hslProcessor.setLum(1,f)
        listener.fragment.glImageView?.requestRender()
    }
}
