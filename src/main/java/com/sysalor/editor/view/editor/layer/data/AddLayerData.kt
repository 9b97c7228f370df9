/*
 * Rebuilds an AddLayer from saved file paths and fields. The layer bitmap prefers the sourceBitmap
 * file and falls back to the bitmap path. The background falls back to a 1x1 ALPHA_8 bitmap when
 * its file is absent or fails to decode. init() runs first, and the saved values then overwrite
 * its defaults.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.AddLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class AddLayerData : LayerData() {

    override fun transform(editorView: EditorView): Layer {
        val layerBitmap: Bitmap = try {
            // A null result or an error from the sourceBitmap file falls back to decoding the
            // bitmap path.
            BitmapFactory.decodeFile(sourceBitmap) ?: BitmapFactory.decodeFile(bitmap)
        } catch (e: Throwable) {
            BitmapFactory.decodeFile(bitmap)
        }

        val backgroundBitmap = try {
            BitmapFactory.decodeFile(bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        return AddLayer(editorView, layerBitmap).init().apply {
            bitmap = backgroundBitmap
            layerName = this@AddLayerData.layerName

            // 蒙板
            val maskBitmap = BitmapFactory.decodeFile(this@AddLayerData.maskBitmap)
            if (maskBitmap != null) {
                // The mask replaces the layer canvas only when its file decodes: the canvas is
                // cleared, then the mask is drawn at the origin.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                canvas.drawBitmap(maskBitmap, 0f, 0f, null)
            }

            pickedColor = this@AddLayerData.pickedColor
            isShowQuadrilateral = this@AddLayerData.isShowQuadrilateral
            isShowLocation = this@AddLayerData.isShowLocation
            blendMode = this@AddLayerData.blendMode
            rotateAngle = this@AddLayerData.rotateAngle
            lastAngle = this@AddLayerData.lastAngle
            // A fresh array is made so the layer and this data object don't share one flipScale
            // array.
            flipScale =
                floatArrayOf(this@AddLayerData.flipScale[0], this@AddLayerData.flipScale[1])
            perspectiveFlag = this@AddLayerData.perspectiveFlag
            // The saved float array is turned back into the matrix and copied into the layer's own
            // matrix.
            matrix.set(MatrixUtil.arrayToMatrix(this@AddLayerData.matrix))
            locationRect.set(this@AddLayerData.locationRect)
            quadrilateral.set(this@AddLayerData.quadrilateral)
            adjustParams.set(this@AddLayerData.adjustParams)
        }
    }
}
