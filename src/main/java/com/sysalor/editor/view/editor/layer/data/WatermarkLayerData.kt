package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.WatermarkLayer

/**
 * Equality looks only at isShowDelete. Layer name and bitmap paths are ignored.
 */
class WatermarkLayerData : LayerData() {

    var isShowDelete: Boolean = true

    override fun equals(other: Any?) = other is WatermarkLayerData
            && isShowDelete == other.isShowDelete

    override fun hashCode() =
            isShowDelete.hashCode()

    override fun transform(editorView: EditorView): Layer {
        // Here bitmap holds a file path. If decoding throws or yields no bitmap, a 1x1 ALPHA_8 placeholder is used so
        // the layer can still be built.
        val watermarkBitmap = try {
            BitmapFactory.decodeFile(bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }
        val watermarkLayer = WatermarkLayer(editorView, watermarkBitmap).init()
        watermarkLayer.layerName = layerName
        watermarkLayer.isShowDelete = isShowDelete
        return watermarkLayer
    }
}
