/*
 * Applies a chosen background to the editor behind a loading overlay: blur resets to zero, the
 * bitmap is fitted to the canvas size, then the background and the current frame are redrawn.
 */
package com.sysalor.editor.fragment.clipboard

import android.graphics.Bitmap
import android.view.View
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.bean.clipboard.BackgroundItemBean
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.util.EditorUtil
import kotlinx.coroutines.delay

suspend fun ClipboardFragment.useBackgroundItem(
    view: EditorView,
    bitmap: Bitmap,
    fragment: ClipboardFragment,
    bean: BackgroundItemBean
) {
    this.view?.findViewById<View>(R.id.view_loading)?.visibility = View.VISIBLE
    defaultBlurRadius = 0
    requireView().findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(defaultBlurRadius.toFloat())
    var canvasBitmap = EditorUtil.fillBitmap(bitmap, view.getCanvasWidth(), view.getCanvasHeight())
    // A separate mutable copy, so edits to currentBitmap leave canvasBitmap unchanged.
    currentBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true)
    updateBackground(canvasBitmap, false)
    updateFrame(currentFrameFolder, currentFrameInfo)
    // Keeps the overlay up half a second after redrawing.
    delay(500)
    this.view?.findViewById<View>(R.id.view_loading)?.visibility = View.GONE
}
