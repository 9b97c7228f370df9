/*
 * Applies a native pencil effect from a source bitmap into a same-sized result bitmap on a
 * background coroutine, then passes the result to the callback on the main thread; setSourceBitmap
 * creates that result bitmap.
 */
package com.sysalor.quickartlib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.annotation.IntRange
import com.hilyfux.iphoto.IphotoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PencilApi : EffectApi<Bitmap> {
    var sourceBitmap: Bitmap? = null
        private set
    var resultBitmap: Bitmap? = null
        private set
    var callback: ((Bitmap) -> Unit)? = null

    /**
     * Values below 1 are raised to 1, and higher values pass unchanged; the native call writes
     * into resultBitmap, and the callback runs only when it is non-null.
     */
    fun setEffectIntensity(@IntRange(from = 1, to = 100) intensity: Int) {
        var i = intensity
        if (i < 1) i = 1
        val final = i
        GlobalScope.launch {
            IphotoManager.nativePencil(sourceBitmap, resultBitmap, final)
            withContext(Dispatchers.Main) {
                resultBitmap?.let { callback?.invoke(it) }
            }
        }
    }

    // 手动设置源图像
    fun setSourceBitmap(bitmap: Bitmap?) {
        sourceBitmap = bitmap
        sourceBitmap?.let {
            val width: Int = it.width
            val height: Int = it.height
            // Each non-null source gets a new ARGB_8888 result of its size, while a null source
            // leaves the previous result in place.
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resultBitmap!!)

            canvas.drawColor(Color.TRANSPARENT)
            canvas.save()
            canvas.restore()
        }
    }

    override fun clear() {
        sourceBitmap?.recycle()
        resultBitmap?.recycle()
    }
}
