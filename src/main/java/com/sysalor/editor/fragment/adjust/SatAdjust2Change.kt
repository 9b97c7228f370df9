/*
 * Divides progress by 200 (100 gives 0.5), stores it as satAdjust2, passes it to setSat with index
 * 2 and redraws.
 */
package com.sysalor.editor.fragment.adjust

internal class SatAdjust2Change(private val listener: AdjustFragmentHslListener,
                                private val progress: Int) {

    fun update() {
        val f = progress / 200f
        // A null adjustParams or hslParams skips only this store.
        listener.fragment.adjustParams?.hslParams?.satAdjust2 = f
        listener.fragment.hslProcessor.setSat(2,f)
        listener.fragment.glImageView?.requestRender()
    }
}
