/*
 * Divides progress by 200 (100 gives 0.5), stores it as satAdjust3, passes it to setSat with index
 * 3 and redraws.
 */
package com.sysalor.editor.fragment.adjust

internal class SatAdjust3Change(private val listener: AdjustFragmentHslListener,
                                private val progress: Int) {

    fun update() {
        val f = progress / 200f
        // A null adjustParams or hslParams skips only this store.
        listener.fragment.adjustParams?.hslParams?.satAdjust3 = f
        listener.fragment.hslProcessor.setSat(3, f)
        listener.fragment.glImageView?.requestRender()
    }
}
