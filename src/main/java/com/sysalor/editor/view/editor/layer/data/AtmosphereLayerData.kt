/*
 * Rebuilds an AtmosphereLayer from one bitmap file, using a 1x1 ALPHA_8 bitmap when decoding
 * fails, and then restores its blend mode, rotation, matrix and location. The quadrilateral is not
 * restored here; only its perspectiveFlag is.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.AtmosphereLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class AtmosphereLayerData : LayerData() {

    override fun transform(editorView: EditorView): Layer {
        val layerBitmap = try {
            BitmapFactory.decodeFile(bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        return AtmosphereLayer(editorView, layerBitmap).init().apply {
            // The bitmap is set again to the same decoded object passed to the constructor.
            bitmap = layerBitmap

            layerName = this@AtmosphereLayerData.layerName
            blendMode = this@AtmosphereLayerData.blendMode
            rotateAngle = this@AtmosphereLayerData.rotateAngle
            lastAngle = this@AtmosphereLayerData.lastAngle
            matrix.set(MatrixUtil.arrayToMatrix(this@AtmosphereLayerData.matrix))
            locationRect.set(this@AtmosphereLayerData.locationRect)
            perspectiveFlag = this@AtmosphereLayerData.perspectiveFlag
        }
    }
}
