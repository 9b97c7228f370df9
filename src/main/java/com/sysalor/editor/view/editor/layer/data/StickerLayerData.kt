/*
 * Rebuilds a sticker layer from two saved files. The image is used to create the StickerLayer, and
 * the mask is drawn onto the layer's canvas after that canvas is cleared. Each decode falls back
 * to a blank bitmap on null or error, and the remaining fields, matrix and quadrilateral are then
 * copied over.
 */
package com.sysalor.editor.view.editor.layer.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.StickerLayer
import com.sysalor.editor.view.editor.util.MatrixUtil

class StickerLayerData : LayerData() {
    override fun transform(editorView: EditorView): Layer {
        val bitmap = try {
            BitmapFactory.decodeFile(this.bitmap) ?: Bitmap.createBitmap(1,1, Bitmap.Config.ALPHA_8)
        }catch (ex:Throwable){
            Bitmap.createBitmap(1,1, Bitmap.Config.ALPHA_8)
        }

        // Decoded after the image, because the fallback mask takes the image's size; a new
        // ARGB_8888 bitmap is fully transparent.
        val maskBitmap = try {
            BitmapFactory.decodeFile(this.maskBitmap)
                ?: Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        } catch (ex: Throwable) {
            Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
            )
        }

        val stickerLayer = StickerLayer(editorView, bitmap).init()
        stickerLayer.layerName = this.layerName
        // CLEAR wipes the canvas first so only the mask's pixels remain, drawn at the origin with
        // no scaling.
        stickerLayer.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        stickerLayer.canvas.drawBitmap(maskBitmap, 0f, 0f, null)

        stickerLayer.pickedColor = this.pickedColor//点击的颜色
        stickerLayer.blendMode = this.blendMode
        stickerLayer.rotateAngle = this.rotateAngle
        stickerLayer.lastAngle = this.lastAngle
        // Copied into a new array so edits on the layer leave this data's flipScale unchanged.
        stickerLayer.flipScale = floatArrayOf(this.flipScale[0], this.flipScale[1])

        stickerLayer.perspectiveFlag = perspectiveFlag
        val matrix = MatrixUtil.arrayToMatrix(this.matrix)
        stickerLayer.matrix.set(matrix)

        stickerLayer.locationRect.set(this.locationRect)

        stickerLayer.quadrilateral.set(quadrilateral)

        return stickerLayer
    }
}
