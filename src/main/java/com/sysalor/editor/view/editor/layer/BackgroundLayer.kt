/*
 * Holds the editor's base image as a layer: a working bitmap plus a mutable ARGB_8888 copy kept as
 * source, and locationRect is resized whenever either is replaced. Drawing first checks that the
 * EditorView canvas matches the bitmap size and asks the view to resize if not, so the image
 * appears only on a frame where the sizes agree. Hit tests undo the layer rotation before checking
 * the rectangle, and transform() saves settings such as blur and picked color, not pixels.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.BackgroundLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.EditorUtil

/**
 * 背景图层
 */
class BackgroundLayer(editorView: EditorView, bitmap: Bitmap, var isBlank: Boolean = false) : Layer() {

    var editorView: EditorView = editorView

    var blurRadius = 0F

    override var bitmap: Bitmap = bitmap
        set(value) {
            field = value
            // Keeps the hit-test rectangle at the bitmap's pixel size, e.g. a 1080x720 bitmap
            // gives (0,0,1080,720).
            locationRect = RectF(0F, 0F, value.width.toFloat(), value.height.toFloat())
        }

    override var sourceBitmap: Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        set(value) {
            field = value
            locationRect = RectF(0F, 0F, value.width.toFloat(), value.height.toFloat())
        }

    override var layerName: String = "BackgroundLayer"

    override var layerType = -3

    override var locationRect = RectF(0F, 0F, bitmap.width.toFloat(), bitmap.height.toFloat())

    /**
     * Runs after layerName's initializer above, in declaration order, so the name added to the
     * view's list is the assigned one.
     */
    init {
        editorView.getLayerNames().add(layerName)
    }

    override var isShowLocation = false

    override var isShowQuadrilateral = false

    private val scratchPoint = PointF(0F, 0F)

    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        // Rotates the touch point by the negative layer angle around the rectangle centre, so a
        // plain contains() test works for a rotated layer; scratchPoint is reused instead of
        // allocating on each touch.
        scratchPoint.set(x, y)
        EditorUtil.rotatePoint(scratchPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return locationRect.contains(scratchPoint.x, scratchPoint.y)
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        scratchPoint.set(x, y)
        EditorUtil.rotatePoint(scratchPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return locationRect.contains(scratchPoint.x, scratchPoint.y)
    }

    override fun onSizeChanged(
            w: Int,
            h: Int,
            oldw: Int,
            oldh: Int
    ) {
    }

    override fun transform(): LayerData {
        val backgroundLayer = BackgroundLayerData()
        backgroundLayer.layerName = layerName
        backgroundLayer.layerType = layerType
        backgroundLayer.pickedColor = pickedColor
        backgroundLayer.blurRadius = blurRadius
        backgroundLayer.adjustParams.set(adjustParams)
        return backgroundLayer
    }

    override fun init(): BackgroundLayer {
        return this
    }

    override fun select() {

    }

    override fun draw(canvas: Canvas) {
        try {
            // When the sizes differ nothing is drawn this frame; the view is asked to resize to
            // the bitmap instead.
            if (editorView.getCanvasWidth() != bitmap.width || editorView.getCanvasHeight() != bitmap.height) {
                editorView.updateCanvasSize(bitmap.width, bitmap.height)
            } else {
                val count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)

                canvas.drawBitmap(bitmap, 0F, 0F, null)

                canvas.restoreToCount(count)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun release() {
        BitmapUtil.recycle(sourceBitmap)
        BitmapUtil.recycle(bitmap)
    }

    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        editorView.refresh()
    }

    fun updateSourceBitmap(sourceBitmap: Bitmap, isBlank: Boolean = false) {
        this.isBlank = isBlank
        blurRadius = 0F
        // bitmap takes the given object itself while sourceBitmap gets a fresh copy, so later
        // edits to bitmap leave the source intact; blurRadius returns to 0 for the new image.
        this.bitmap = sourceBitmap
        this.sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
        editorView.setBitmap(sourceBitmap)
        editorView.updateCanvasSize(sourceBitmap.width, sourceBitmap.height)
    }
}
