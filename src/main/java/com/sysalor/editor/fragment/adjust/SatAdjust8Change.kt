/*
 * Divides progress by 200 (100 gives 0.5), stores it as satAdjust8, passes it to setSat with index
 * 8 and redraws.
 */
package com.sysalor.editor.fragment.adjust

internal class SatAdjust8Change(private val listener: AdjustFragmentHslListener,
                                private val progress: Int) {

    fun update() {
        val f = progress / 200f
        // A null adjustParams or hslParams skips only this store.
        listener.fragment.adjustParams?.hslParams?.satAdjust8 = f
        listener.fragment.hslProcessor.setSat(8, f)
        listener.fragment.glImageView?.requestRender()
    }
}
