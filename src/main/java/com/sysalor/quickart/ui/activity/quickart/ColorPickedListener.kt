package com.sysalor.quickart.ui.activity.quickart

import com.sysalor.quickart.ui.dialog.ColorPickerDialog

/** The colour panel's pick becomes the replace-background screen's colour, painted at once. */
class ColorPickedListener(private val activity: QuickArtReplaceBackgroundActivity) : ColorPickerDialog.ColorChangedListener {
    override fun colorChanged(color: Int) {
        activity.selectedColor = color
        activity.processor.replaceBackground(activity.sourceBitmap, activity.bitmap, color, activity.brushSize)
        activity.quickView.refresh()
    }
}
