/*
 * Stores a picked color in the field tied to the layer's current mode, so that mode's tab listener
 * can restore it later: mode 9 uses currentMode, 10 uses selectedBrush and 12 uses paintColor.
 */
package com.sysalor.editor.fragment.graffiti

import android.graphics.Color

internal class GraffitiColorPickedCallback(val fragment: GraffitiFragment) : (Int) -> Unit {

    override fun invoke(color: Int) {
        fragment.graffitiLayer?.let {
            // Other modes, such as 13, store nothing but still refresh; with no layer nothing
            // happens at all.
            when (it.mode) {
                9 -> {
                    fragment.currentMode = color
                    fragment.graffitiLayer?.lineColor = fragment.currentMode
                }
                10 -> {
                    fragment.selectedBrush = color
                    fragment.graffitiLayer?.lineColor = fragment.selectedBrush
                }
                12 -> {
                    fragment.paintColor = color
                    fragment.graffitiLayer?.lineColor = Color.WHITE
                    fragment.graffitiLayer?.shadowColor = fragment.paintColor
                }
            }
            fragment.getEditorView()?.refresh()
        }
    }
}
