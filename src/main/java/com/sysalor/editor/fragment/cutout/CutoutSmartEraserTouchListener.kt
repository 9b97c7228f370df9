/*
 * Connects the doodle view's smart-eraser gesture to the cutout fragment. beforeSmartErase
 * snapshots the current doodle bitmap as a mutable copy. smartErase turns the fragment's slider
 * values into erase parameters for the view model. afterSmartErase copies the result, runs the
 * view model's edge blur on that copy off the main thread, and then records a smoothing item built
 * from it as a new drawn item, with the loading overlay shown throughout.
 */
package com.sysalor.editor.fragment.cutout

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import com.sysalor.editor.R
import com.sysalor.editor.view.doodle.DoodleSmoothBitmap
import com.sysalor.editor.view.doodle.DoodleView
import com.sysalor.editor.view.doodle.gesture.DoodleOnSmartEraserTouchGestureListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class CutoutSmartEraserTouchListener(
    doodleView: DoodleView,
    private val cutoutFragment: CutoutFragment,
) : DoodleOnSmartEraserTouchGestureListener(doodleView) {
    /**
     * Returns null if the view or its bitmap is gone.
     */
    override fun beforeSmartErase(): Bitmap? {
        return cutoutFragment.doodleView?.doodleBitmap?.copy(Bitmap.Config.ARGB_8888, true)
    }

    override fun smartErase(source: Bitmap?, mask: Bitmap?, x: Float, y: Float) {
        // Size in unscaled image units, truncated to an integer. For example, slider size 80 at
        // overall scale 2 gives 40.
        val size =
            (cutoutFragment.doodleSize.smartEraserSize / (cutoutFragment.doodleView?.allScale
                ?: 1.0f)).toInt()
        // The brush size is the slider's brush value taken as a share of 200 and applied to the
        // size above, then truncated.
        val brushSize =
            (cutoutFragment.doodleSize.smartEraserBrushSize / 200 * size).toInt()
        // The tolerance is shifted down by 20 and truncated, so a slider tolerance of 60 reaches
        // the view model as 40.
        val tolerance = (cutoutFragment.doodleSize.smartEraserTolerance - 20).toInt()

        cutoutFragment.viewModel.smartErase(source, mask, x, y, size, brushSize, tolerance)
    }

    override fun afterSmartErase() {
        cutoutFragment.launch {
            cutoutFragment
                .view
                ?.findViewById<FrameLayout?>(R.id.view_loading)
                ?.visibility = View.VISIBLE
            // The copy and the blur run on the IO dispatcher. Nothing is recorded if the view or
            // its bitmap is gone.
            withContext(Dispatchers.IO) {
                cutoutFragment.doodleView?.doodleBitmap?.copy(Bitmap.Config.ARGB_8888, true)?.let {
                    val smoothBitmap = DoodleSmoothBitmap(cutoutFragment.doodleView, it)
                    cutoutFragment.viewModel.edgeBlur(it)
                    // The drawing-item calls switch back to Main because they act on the view.
                    withContext(Dispatchers.Main) {
                        cutoutFragment.doodleView?.markItemToOptimizeDrawing(smoothBitmap)
                        cutoutFragment.doodleView?.notifyItemFinishedDrawing(smoothBitmap)
                        // The redo stack is cleared after the new item is recorded, so no
                        // previously undone item can be redone on top of it.
                        cutoutFragment.doodleView?.clearItemRedoStack()
                    }
                }
            }
            // The overlay stays visible for half a second after the item is recorded, and is then
            // hidden.
            delay(500L)
            cutoutFragment
                .view
                ?.findViewById<FrameLayout?>(R.id.view_loading)
                ?.visibility = View.GONE
        }
    }
}
