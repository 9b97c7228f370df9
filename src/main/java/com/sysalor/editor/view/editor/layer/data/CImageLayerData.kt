/*
 * Rebuilds a CImageLayer from its bitmap file, or a 1x1 ALPHA_8 bitmap when decoding fails. It
 * then restores the transform, quadrilateral, imageRect and sort flag, plus margin and bgColor,
 * which are held only by this data type.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.CImageLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class CImageLayerData : LayerData() {
    var margin = 0f
    var bgColor = 0
    /**
     * Declared val, so restoring copies its values into the layer's rect rather than sharing the
     * object.
     */
    val imageRect: RectF = RectF()

    override fun transform(editorView: EditorView): Layer {
        val layerBitmap = try {
            BitmapFactory.decodeFile(bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        // init() runs before the saved fields are applied, so the saved values win over its
        // defaults.
        return CImageLayer(editorView, layerBitmap).init().apply {
            layerName = this@CImageLayerData.layerName
            pickedColor = this@CImageLayerData.pickedColor
            blendMode = this@CImageLayerData.blendMode
            rotateAngle = this@CImageLayerData.rotateAngle
            lastAngle = this@CImageLayerData.lastAngle
            // A new two-element array is made so later flips don't write into this data object.
            flipScale = floatArrayOf(
                this@CImageLayerData.flipScale[0],
                this@CImageLayerData.flipScale[1]
            )
            matrix.set(MatrixUtil.arrayToMatrix(this@CImageLayerData.matrix))
            locationRect.set(this@CImageLayerData.locationRect)
            imageRect.set(this@CImageLayerData.imageRect)
            perspectiveFlag = this@CImageLayerData.perspectiveFlag
            quadrilateral.set(this@CImageLayerData.quadrilateral)
            enableSort = this@CImageLayerData.enableSort

            margin = this@CImageLayerData.margin
            bgColor = this@CImageLayerData.bgColor
        }
    }
}
