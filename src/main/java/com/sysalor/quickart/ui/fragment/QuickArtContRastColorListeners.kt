package com.sysalor.quickart.ui.fragment

import com.sysalor.quickart.ui.dialog.ColorPickerDialog

/** The colour picker's answer for the gradient's start colour: its swatch and the gradient follow. */
class StartColorListener(private val fragment: QuickArtContRastFragment) : ColorPickerDialog.ColorChangedListener {
    override fun colorChanged(color: Int) {
        fragment.startColor = color
        fragment.tintBackground(fragment.binding.startcolor, color)
        fragment.updateGradientPreview()
    }
}

/** The same for the end colour. */
class EndColorListener(private val fragment: QuickArtContRastFragment) : ColorPickerDialog.ColorChangedListener {
    override fun colorChanged(color: Int) {
        fragment.endColor = color
        fragment.tintBackground(fragment.binding.endcolor, color)
        fragment.updateGradientPreview()
    }
}
