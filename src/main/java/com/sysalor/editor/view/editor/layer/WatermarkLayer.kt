/*
 * Shows a watermark bitmap in the bottom-right corner of the editor canvas, scaled to a square one
 * seventh of the canvas width, with an optional close icon on its top-right corner. init()
 * computes the matrix, locationRect and quadrilateral, and draw() reads them. onSizeChanged and
 * updateCoordinateSystem both rerun init(), so any move is replaced by the default corner
 * placement. Hit tests turn the touch point back by rotateAngle before testing the quadrilateral.
 * transform() keeps only the name, type and delete-icon flag.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.WatermarkLayerData
import com.sysalor.editor.view.editor.util.EditorUtil

class WatermarkLayer(
    var editorView: EditorView,
    override var bitmap: Bitmap
) : Layer() {

    /**
     * The name uses the editor's current index plus one, and the apply block then stores that
     * index and registers the name, so each construction changes editorView; for example, index 3
     * gives "WatermarkLayer-4" and leaves the index at 4.
     */
    override var layerName = "WatermarkLayer-${editorView.getLayerIndex() + 1}".apply {
        editorView.setLayerIndex(editorView.getLayerIndex() + 1)
        editorView.getLayerNames().add(this)
    }

    /**
     * The type code is copied into the saved data by transform().
     */
    override var layerType = -10

    /**
     * Reused on each draw to hold the close icon's bounds, so no Rect is allocated per frame.
     */
    private val deleteRect = Rect()
    private var deleteBitmap: Bitmap

    init {
        // Decoded once when the layer is built and recycled in release().
        deleteBitmap = BitmapFactory.decodeResource(
            editorView.context.resources,
            R.drawable.e_ic_watermark_close
        )
    }

    /**
     * Scratch point shared by all three hit tests; each call overwrites it.
     */
    private val touchPoint = PointF()

    override fun detectInDeleteWatermarkRect(x: Float, y: Float): Boolean {
        touchPoint.set(x, y)
        // Rotating by -rotateAngle about the rect centre undoes the rotation applied in draw(), so
        // the point can be tested against the unrotated quadrilateral; at 30 degrees the touch is
        // turned back by 30 degrees.
        EditorUtil.rotatePoint(
            touchPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return quadrilateral.inQuadrilateral(touchPoint.x, touchPoint.y)
    }

    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        touchPoint.set(x, y)
        EditorUtil.rotatePoint(
            touchPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return quadrilateral.inQuadrilateral(touchPoint.x, touchPoint.y)
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        touchPoint.set(x, y)
        EditorUtil.rotatePoint(
            touchPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return quadrilateral.inQuadrilateral(touchPoint.x, touchPoint.y)
    }

    override fun draw(canvas: Canvas) {
        // A hidden layer draws nothing and also skips the quadrilateral refresh below.
        if (isHide) {
            return
        }
        // Rebuilds the quadrilateral from locationRect using the pending perspectiveFlag, then
        // resets the flag to -1 so it affects only this one rebuild.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        try {
            // The clip limits the watermark to the editor's canvas size, so any part outside it is
            // not drawn.
            val saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.clipRect(
                0,
                0,
                editorView.getCanvasWidth(),
                editorView.getCanvasHeight()
            )
            // The pivot is the same rect centre that the hit tests use, so hits line up with what
            // is drawn.
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            canvas.drawBitmap(bitmap, matrix, null)
            // Restoring removes the clip and rotation before the close icon is drawn with its own
            // save.
            canvas.restoreToCount(saveCount)
        } catch (e: Exception) {
        }

        if (isShowDelete) {
            val count = canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            // Dividing by the overall scale keeps the stroke about 1dp on screen; for example, 3px
            // at scale 2 gives 1.5.
            locationPaint.strokeWidth = DimenUtil.dp2px(editorView.context, 1f) / editorView.getAllScale()
            canvas.restoreToCount(count)

            val saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            // The icon is 20dp divided by scale and truncated to whole pixels, so it keeps the
            // same screen size at any zoom.
            val deleteWidth = DimenUtil.dp2px(editorView.context, 20) / editorView.getAllScale()
            val inset = deleteWidth.toInt()
            deleteRect.set(0, 0, inset, inset)
            // Center the close icon on the top-right corner of the quadrilateral
            var x = quadrilateral.rightTopPoint.x
            var y = quadrilateral.rightTopPoint.y
            // Moves the top-left corner half the icon size up and left of the corner; corner
            // (300,100) with size 40 gives bounds (280,80)-(320,120).
            deleteRect.offsetTo(
                (x - (inset / 2)).toInt(),
                (y - (inset / 2)).toInt()
            )
            canvas.drawBitmap(deleteBitmap, null, deleteRect, null)

            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * With a 700x1000 canvas and a 10px margin, the width is 100 and the top-left is (590,890).
     * Scaling x and y separately makes the watermark square for any bitmap aspect. Scaling about
     * (x,y) after the translate keeps that corner fixed.
     */
    override fun init(): WatermarkLayer {
        matrix.reset()
        val canvasWidth = editorView.getCanvasWidth().toFloat()
        val canvasHeight = editorView.getCanvasHeight().toFloat()
        val watermarkWidth = canvasWidth / 7
        val margin = DimenUtil.dp2px(editorView.context, 10) / editorView.getAllScale()
        val x = canvasWidth - watermarkWidth - margin
        val y = canvasHeight - watermarkWidth - margin
        matrix.postTranslate(x, y)
        matrix.postScale(watermarkWidth / bitmap.width, watermarkWidth / bitmap.height, x, y)
        // locationRect is padded by toolBoxPadding on every side around the square.
        val toolBoxOffset = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        locationRect.set(
            x - toolBoxOffset,
            y - toolBoxOffset,
            x + watermarkWidth + toolBoxOffset,
            y + watermarkWidth + toolBoxOffset
        )
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        init()
    }

    override fun release() {
        // Both bitmaps are recycled, so the layer must not be drawn afterward.
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(deleteBitmap)
    }

    override fun updateCoordinateSystem(oldW: Float, oldH: Float, oldS: Float) {
        init()
    }

    override fun select() {
        // Selecting a layer also raises it above the others.
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    override fun transform(): LayerData {
        // Matrix, angle and rect are not copied, so only these three fields are carried in the
        // data.
        return WatermarkLayerData().apply {
            layerName = this@WatermarkLayer.layerName
            layerType = this@WatermarkLayer.layerType
            isShowDelete = this@WatermarkLayer.isShowDelete
        }
    }
}
