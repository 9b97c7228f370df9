/*
 * Applies a new background bitmap while the loading view is shown. It resets the blur radius to
 * 30, keeps a copy, and redraws both the background and the current frame.
 */
package com.sysalor.editor.fragment.clipboard

import android.graphics.Bitmap
import android.view.View
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import kotlinx.coroutines.delay

suspend fun ClipboardFragment.applyResultBitmap(bitmap: Bitmap?) {
    view?.findViewById<View>(R.id.view_loading)?.visibility = View.VISIBLE
    defaultBlurRadius = 30
    requireView().findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(defaultBlurRadius.toFloat())
    // currentBitmap holds a mutable ARGB_8888 copy; a null bitmap leaves it null.
    currentBitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
    requireView().findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(defaultBlurRadius.toFloat())
    updateBackground(bitmap, true)
    updateFrame(currentFrameFolder, currentFrameInfo)
    // The loading view stays up for at least 500 ms, then hides and the background selection is
    // cleared.
    delay(500)
    view?.findViewById<View>(R.id.view_loading)?.visibility = View.GONE
    backgroundAdapter?.resetSelect()
}
