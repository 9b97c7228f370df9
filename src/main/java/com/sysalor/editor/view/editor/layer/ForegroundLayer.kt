/*
 * Keeps a mutable ARGB_8888 copy of a source bitmap and draws it unscaled at the canvas origin.
 * updateBitmap swaps the drawn picture and asks the editor to redraw. updateSourceBitmap replaces
 * both bitmaps without a redraw.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas

import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.EditorView

class ForegroundLayer(var editorView: EditorView, var fSourceBitmap: Bitmap?) : Layer() {
    var fBitmap: Bitmap? = fSourceBitmap?.copy(Bitmap.Config.ARGB_8888, true)

    override var layerName: String = "ForegroundLayer"
    override var layerType: Int = -13

    override fun draw(canvas: Canvas) {
        fBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
        }
    }

    override fun select() {

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

    }

    override fun release() {
        BitmapUtil.recycle(fSourceBitmap)
        BitmapUtil.recycle(fBitmap)
    }

    fun updateBitmap(bitmap: Bitmap?) {
        fBitmap = bitmap
        editorView.refresh()
    }

    fun updateSourceBitmap(bitmap: Bitmap?) {
        // The source keeps its own copy, so later changes to the drawn bitmap do not reach it.
        fSourceBitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        fBitmap = bitmap
    }
}
