/*
 * Applies a native sketch filter to a source bitmap. setSourceBitmap has to come first, because it
 * allocates a transparent ARGB_8888 result bitmap of the same size that sketch writes into. Each
 * sketch call runs the native routine on a GlobalScope coroutine, which uses the default
 * dispatcher, and then posts the same result bitmap object to callback on the main thread. clear
 * empties the undo/redo list and recycles both bitmaps, so they cannot be used until a new source
 * is set.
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

/***
 * 素描滤镜
 */
class SketchApi : ImageApi<Bitmap> {

    var callback : ((Bitmap) -> Unit)? = null
    private var sourceBitmap : Bitmap? = null

    var resultBitmap: Bitmap? = null
    var undoRedoList = UndoRedoLinkedList<Any>(null)

    fun setSourceBitmap(bitmap: Bitmap?) {
        this.sourceBitmap = bitmap
        sourceBitmap?.let {
            // When bitmap is null, sourceBitmap becomes null but the previous resultBitmap is
            // kept.
            this.resultBitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
            Canvas(resultBitmap!!).run {
                drawColor(Color.TRANSPARENT)
                save()
                restore()
            }
        }
    }

    fun sketch(@IntRange(from = 1, to = 100) intensity: Int) {
        // Values below 1, such as 0 or -5, are raised to 1. @IntRange is only a lint check, so
        // values above 100 pass through unchanged.
        val progress = intensity.takeIf { it >= 1 } ?: 1
        GlobalScope.launch {
            IphotoManager.nativeSktch(sourceBitmap, resultBitmap, progress)
            withContext(Dispatchers.Main) {
                // this@SketchApi is needed because `this` is the coroutine scope inside launch.
                // The field is read when the result is delivered, so a setSourceBitmap call in
                // between could swap it.
                this@SketchApi.resultBitmap?.let { callback?.invoke(it) }
            }
        }
    }

    override fun clear() {
        undoRedoList.removeAll()
        if (sourceBitmap?.isRecycled == false) sourceBitmap?.recycle()
        if (resultBitmap?.isRecycled == false) resultBitmap?.recycle()
    }
}
