/*
 * Rebuilds an ImageLayer from its bitmap file, or a 1x1 ALPHA_8 bitmap when decoding fails. It
 * then restores the transform, perspective quadrilateral, imageRect and sort flag, and finally
 * margin and bgColor, which are held only by this data type.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.ImageLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class ImageLayerData : LayerData() {

    var margin = 0f
    var bgColor = 0
    /**
     * Declared val, so restoring copies its values into the layer's rect rather than sharing the
     * object.
     */
    val imageRect = RectF()

    override fun transform(editorView: EditorView): Layer {
        val layerBitmap = try {
            BitmapFactory.decodeFile(bitmap) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        } catch (e: Throwable) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        // init() runs before the saved fields are applied, so the saved values win over its
        // defaults.
        return ImageLayer(editorView, layerBitmap).init().apply {
            layerName = this@ImageLayerData.layerName
            pickedColor = this@ImageLayerData.pickedColor
            blendMode = this@ImageLayerData.blendMode
            rotateAngle = this@ImageLayerData.rotateAngle
            lastAngle = this@ImageLayerData.lastAngle
            // A new two-element array is made so later flips don't write into this data object.
            flipScale = floatArrayOf(
                this@ImageLayerData.flipScale[0],
                this@ImageLayerData.flipScale[1]
            )
            matrix.set(MatrixUtil.arrayToMatrix(this@ImageLayerData.matrix))
            locationRect.set(this@ImageLayerData.locationRect)
            imageRect.set(this@ImageLayerData.imageRect)
            perspectiveFlag = this@ImageLayerData.perspectiveFlag
            quadrilateral.set(this@ImageLayerData.quadrilateral)
            enableSort = this@ImageLayerData.enableSort

            margin = this@ImageLayerData.margin
            bgColor = this@ImageLayerData.bgColor
        }
    }
}
