/*
 * Keeps a source bitmap and a result bitmap of the same size for the back-light effect. Setting a
 * source allocates the result, and each intensity change runs on a background coroutine.
 */
package com.sysalor.quickartlib

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Back-light repair of [sourceBitmap] into [resultBitmap]; each result goes to [callback]. */
class RescueBackLightApi : ImageApi<Bitmap> {
    var sourceBitmap: Bitmap? = null
        private set
    var resultBitmap: Bitmap? = null
        private set
    var callback: ((Bitmap) -> Unit)? = null
    /**
     * Delegates to callback, so setting either property sets both.
     */
    var onEffectChanged: ((Bitmap) -> Unit)? by this::callback

    fun setSourceBitmap(bitmap: Bitmap?) {
        sourceBitmap = bitmap
        // A null source leaves the earlier result bitmap in place.
        bitmap?.let { resultBitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888) }
    }

    fun setEffectIntensity(intensity: Int) {
        GlobalScope.launch(Dispatchers.Default) { setEffectIntensityBody(intensity) }
    }

    override fun clear() {
        sourceBitmap?.recycle()
        resultBitmap?.recycle()
    }
}
