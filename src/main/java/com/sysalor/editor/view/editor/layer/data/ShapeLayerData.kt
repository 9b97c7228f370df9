/*
 * Rebuilds a shape layer as a CImageLayer from the saved image file, falling back to a 1x1 ALPHA_8
 * bitmap when decoding fails or returns null. It then copies color, blend mode, angles, flip,
 * matrix, location and perspective settings onto it.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.CImageLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.MatrixUtil

class ShapeLayerData : LayerData() {

    override fun transform(editorView: EditorView): Layer {
        val bitmap = try {
            BitmapFactory.decodeFile(this.bitmap) ?: Bitmap.createBitmap(1,1, Bitmap.Config.ALPHA_8)
        }catch (ex:Throwable){
            Bitmap.createBitmap(1,1, Bitmap.Config.ALPHA_8)
        }

        val canvasLayer = CImageLayer(editorView, bitmap).init()
        canvasLayer.layerName = this.layerName
        canvasLayer.pickedColor = this.pickedColor//点击的颜色
        canvasLayer.blendMode = this.blendMode

        canvasLayer.rotateAngle = this.rotateAngle
        canvasLayer.lastAngle = this.lastAngle
        // A fresh array, so the layer and this data do not share flipScale; both entries must
        // exist.
        canvasLayer.flipScale = floatArrayOf(this.flipScale[0], this.flipScale[1])

        // The nine stored floats are turned into a Matrix and copied in with set.
        val matrix = MatrixUtil.arrayToMatrix(this.matrix)
        canvasLayer.matrix.set(matrix)

        canvasLayer.locationRect.set(this.locationRect)

        canvasLayer.perspectiveFlag = perspectiveFlag
        canvasLayer.quadrilateral.set(quadrilateral)

        return canvasLayer
    }
}
