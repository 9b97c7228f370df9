/*
 * Connects the doodle view's refine gesture to the cutout screen. The hooks show the fragment's
 * loading overlay, hand the refine work to the fragment's view model, and hide the overlay again.
 * The trimap, path and current bitmap come from the base gesture listener and are passed through
 * unchanged, together with the fragment's source bitmap.
 */
package com.sysalor.editor.fragment.cutout

import android.graphics.Bitmap
import android.graphics.Path
import android.view.View
import android.widget.FrameLayout
import com.sysalor.editor.R
import com.sysalor.editor.view.doodle.DoodleView
import com.sysalor.editor.view.doodle.gesture.DoodleOnRefineTouchGestureListener
import io.reactivex.Single

class CutoutRefineTouchListener(
    doodleView: DoodleView,
    selectionListener: DoodleOnRefineTouchGestureListener.ISelectionListener?,
    private val cutoutFragment: CutoutFragment,
) : DoodleOnRefineTouchGestureListener(doodleView, selectionListener) {
    /**
     * The brush size is converted to unscaled image units: the view's size (40 if the view is
     * gone) divided by its overall scale (1 if the view is gone). For example, size 40 at scale 2
     * gives 20.
     */
    override fun magicRefine(
        trimap: Bitmap?,
        path: Path?,
        currentBitmap: Bitmap?
    ): Single<Bitmap>? = cutoutFragment.viewModel.manualRefine(
        (cutoutFragment.doodleView?.size
            ?: 40.0f) / (cutoutFragment.doodleView?.allScale ?: 1.0f),
        cutoutFragment.sourceBitmap,
        trimap,
        path,
        currentBitmap
    )

    /**
     * Looks the overlay up on every call, and does nothing if the fragment has no view.
     */
    override fun beforeMagicRefine() {
        cutoutFragment.view?.findViewById<FrameLayout?>(R.id.view_loading)?.visibility =
            View.VISIBLE
    }

    override fun afterMagicRefine() {
        cutoutFragment.view?.findViewById<FrameLayout?>(R.id.view_loading)?.visibility =
            View.GONE
    }
}
