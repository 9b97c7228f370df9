/*
 * Applies a chosen background bitmap while a loading view is shown. It resets the blur to zero,
 * then redraws the frame on top.
 */
package com.sysalor.editor.fragment.clipboard

import android.graphics.Bitmap
import android.view.View
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.bean.clipboard.BackgroundItemBean
import kotlinx.coroutines.delay

/**
 * 背景item 点击后的业务逻辑
 */
private suspend  fun ClipboardFragment.useBackgroundBitmap( bitmap: Bitmap,bean: BackgroundItemBean){
    view?.findViewById<View>(R.id.view_loading)?.visibility = View.VISIBLE
    defaultBlurRadius = 0
    requireView().findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(defaultBlurRadius.toFloat())
    // A mutable ARGB_8888 copy is kept as currentBitmap, while updateBackground gets the original.
    currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    updateBackground(bitmap, false)
    updateFrame(currentFrameFolder, currentFrameInfo)
    // Keeps the loading view visible for 500 ms before hiding it.
    delay(500)
    view?.findViewById<View>(R.id.view_loading)?.visibility =  View.GONE
}
