/*
 * Rebuilds a BackgroundLayer, taking both images from app assets when resType is 1 and from file
 * paths otherwise. The source image falls back to a mutable ARGB_8888 copy of the layer bitmap.
 * blurRadius is part of equality beyond the base fields.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.Layer

class BackgroundLayerData : LayerData() {
    /**
     * Saved blur amount, restored into the layer by transform().
     */
    var blurRadius = 0f

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackgroundLayerData) return false
        if (!super.equals(other)) return false

        // Floats are compared with !=, so two records match only when blurRadius is exactly the
        // same value.
        if (blurRadius != other.blurRadius) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + blurRadius.hashCode()
        return result
    }

    override fun transform(editorView: EditorView): Layer {
        val layerBitmap: Bitmap = try {
            if (resType == 1) {
                editorView.context.assets.open(bitmap).use { BitmapFactory.decodeStream(it) }
            } else {
                // A missing or unreadable file yields a 1x1 ALPHA_8 bitmap.
                BitmapFactory.decodeFile(bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
            }
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        val backgroundBitmap: Bitmap = try {
            if (resType == 1) {
                editorView.context.assets.open(sourceBitmap).use { BitmapFactory.decodeStream(it) }
            } else {
                // The copy is mutable, so the background can be drawn on without changing
                // layerBitmap.
                BitmapFactory.decodeFile(sourceBitmap) ?: layerBitmap.copy(Bitmap.Config.ARGB_8888, true)
            }
        } catch (e: Throwable) {
            layerBitmap.copy(Bitmap.Config.ARGB_8888, true)
        }

        // The constructor gets the background image, and the bitmap property is then set to the
        // layer image.
        return BackgroundLayer(editorView, backgroundBitmap).init().apply {
            bitmap = layerBitmap
            layerName = this@BackgroundLayerData.layerName
            pickedColor = this@BackgroundLayerData.pickedColor
            blurRadius = this@BackgroundLayerData.blurRadius
            adjustParams.set(this@BackgroundLayerData.adjustParams)
        }
    }
}
