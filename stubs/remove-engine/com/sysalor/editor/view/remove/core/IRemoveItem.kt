// Stand-in for the remove-brush engine's item interface (the engine is not in the first commit).
package com.sysalor.editor.view.remove.core

import android.graphics.Bitmap
import android.graphics.Canvas

/** One step of the remove view's history: a whole picture, or a stroke drawn on the mask. */
interface IRemoveItem {
    fun setBackground(bitmap: Bitmap?)

    /** Draws the stroke onto the mask canvas (picture items draw nothing there). */
    fun drawMask(canvas: Canvas)
}
