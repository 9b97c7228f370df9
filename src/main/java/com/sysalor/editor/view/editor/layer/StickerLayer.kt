package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.StickerLayerData
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

/**
 * A sticker: an image layer whose picture can be erased and restored through its mask (the layer's
 * canvas draws into maskBitmap; what is opaque there is cut out of the sticker) and blended.
 */
open class StickerLayer(editorView: EditorView, bitmap: Bitmap) : ImageLayer(editorView, bitmap) {

    /** The sticker's functions, as values of the image layer's currFun. */
    object Fun {
        @JvmField
        val DEFAULT = ImageLayer.Fun.DEFAULT
        @JvmField
        val STICKER_PERSPECTIVE = ImageLayer.Fun.IMAGE_PERSPECTIVE
    }

    override var layerType: Int = TYPE_STICKER
    override var maskBitmap: Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)

    init {
        // named like the other layers, in the slot of layerNames that the image layer took
        val slot = editorView.getLayerNames().indexOf(layerName)
        layerName = "StickerLayer-${editorView.getLayerIndex()}"
        if (slot >= 0) editorView.getLayerNames()[slot] = layerName
        canvas.setBitmap(maskBitmap)
    }

    override fun init(): StickerLayer {
        super.init()
        return this
    }

    /** Lays the sticker out centred, layerWidth wide on the canvas. */
    fun init(layerWidth: Float): StickerLayer {
        super.init()
        val scale = layerWidth / imageRect.width()
        matrix.postScale(scale, scale, imageRect.centerX(), imageRect.centerY())
        EditorUtil.scaleRect(locationRect, scale)
        EditorUtil.scaleRect(imageRect, scale)
        quadrilateral.set(-1, locationRect)
        return this
    }

    override fun drawImage(canvas: Canvas) {
        val save = canvas.saveLayer(null, blendPaint.takeIf { blendMode != -1 })
        canvas.drawBitmap(bitmap, matrix, null)
        canvas.drawBitmap(maskBitmap, matrix, maskPaint)
        canvas.restoreToCount(save)
    }

    override fun copy(layer: Layer): Layer {
        val copy = StickerLayer(editorView, bitmap.copy(Bitmap.Config.ARGB_8888, true)).init()
        copy.canvas.drawBitmap(maskBitmap, 0f, 0f, null)
        copy.blendMode = blendMode
        copy.rotateAngle = rotateAngle
        copy.lastAngle = lastAngle
        copy.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        copy.matrix.set(matrix)
        copy.matrix.postTranslate(20f, 20f)
        copy.locationRect.set(locationRect)
        copy.locationRect.offset(20f, 20f)
        copy.imageRect.set(imageRect)
        copy.imageRect.offset(20f, 20f)
        copy.quadrilateral.set(quadrilateral)
        copy.quadrilateral.offset(20f, 20f)
        return copy
    }

    override fun transform(): LayerData {
        val data = StickerLayerData()
        data.layerName = layerName
        data.layerType = layerType
        data.pickedColor = pickedColor
        data.blendMode = blendMode
        data.rotateAngle = rotateAngle
        data.lastAngle = lastAngle
        data.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        data.matrix = MatrixUtil.matrixToArray(matrix)
        data.locationRect.set(locationRect)
        data.perspectiveFlag = perspectiveFlag
        data.quadrilateral.set(quadrilateral)
        data.enableSort = enableSort
        return data
    }

    override fun release() {
        super.release()
        maskBitmap.recycle()
    }
}
