/*
 * Draws a frame over the editor canvas in one of three styles chosen by frameType, and
 * FRAME_TYPE_NONE draws nothing. The styles are a plain frame bitmap stretched over locationRect,
 * a colorful bitmap blended with SCREEN, or a template. A template draws its puzzle layers and
 * then covers them with a mask bitmap. Gesture calls go only to the puzzle layer picked by the
 * last detect call, so a detect method must run first or rotate, scale and translate change
 * nothing. updateMask, updateFrame and updateColorfulFrame load the bitmaps, resetFrame recycles
 * them and empties the puzzle list, and transform snapshots the layer's state into an
 * AddLayerData.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.AddLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.model.MaskData
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

class FrameLayer(editorView: EditorView) : Layer() {
    companion object {
        /**
         * A single frame bitmap stretched over locationRect with no blending paint.
         */
        const val FRAME_TYPE_NORMAL = 11

        /**
         * 除此之外也包括图片拼接
         */
        const val FRAME_TYPE_TEMPLATE = 35

        /**
         * 由素材转成的图片
         */
        const val FRAME_TYPE_COLORFUL = 36

        /**
         * 以上都不是都是空白模板
         */
        const val FRAME_TYPE_NONE = 10
    }

    var editorView: EditorView = editorView

    /**
     * Target of every gesture call. Each detect method clears it first and then keeps the topmost
     * hit, so it stays null when nothing was hit.
     */
    private var selectedPuzzleLayer: PuzzleLayer? = null

    /**
     * Picks the draw branch; any value other than the four constants draws nothing.
     */
    var frameType = FRAME_TYPE_NONE

    // 名称带上递增后的图层序号
    override var layerName: String = "FrameLayer-${editorView.run { setLayerIndex(getLayerIndex() + 1); getLayerIndex() }}"
    override var layerType: Int = -8

    /**
     * Its SCREEN transfer mode is set in init and it is used only for the colorful frame. Black
     * pixels of that bitmap therefore leave the content beneath unchanged.
     */
    private val screenPaint: Paint = Paint()

    // 模板恢复时的蒙版图片
    private var frameBitmap: Bitmap? = null

    // 含有背景的模板
    private var colorfulFrameBitmap: Bitmap? = null

    /**
     * Only its alpha changes: 128 while the editor's indicator is on and a touch is in progress,
     * otherwise 255. This lets the puzzle pictures show through the mask during a drag.
     */
    private val overlayPaint = Paint()

    /**
     * Starts at the full canvas size. updateMask narrows it to the mask's frame rectangle, and
     * notifyLocationRectUpdate sets it back to the canvas size.
     */
    override var locationRect = RectF(0f, 0f, editorView.getCanvasWidth().toFloat(), editorView.getCanvasHeight().toFloat())

    /**
     * Where the template mask is drawn. It stays empty until updateMask supplies a rect, and
     * resetFrame replaces it with an empty RectF. A mask drawn into an empty rect shows nothing.
     */
    private var maskRect = RectF()

    /**
     * Drawn in list order, so the last entry appears on top; the detect methods search from the
     * end for the same reason.
     */
    val puzzleLayers = arrayListOf<PuzzleLayer>()

    init {
        editorView.getLayerNames().add(layerName)
        screenPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
    }

    /**
     * Scratch point reused by the hit tests so they allocate nothing per touch.
     */
    private val tempPoint = PointF(0f, 0f)

    /**
     * Appends to the top of the drawing order; adding the same layer twice makes it draw twice.
     */
    fun addPuzzle(puzzleLayer: PuzzleLayer) {
        puzzleLayers.add(puzzleLayer)
    }

    /**
     * Each gesture only forwards to the selected puzzle layer and does nothing when none is
     * selected, but it still asks the editor to redraw.
     */
    override fun rotateAndScale(start: PointF, end: PointF, scale: Float) {
        selectedPuzzleLayer?.rotateAndScale(start, end, scale)
        editorView.refresh()
    }

    override fun scale(start: PointF, end: PointF) {
        selectedPuzzleLayer?.scale(start, end)
        editorView.refresh()
    }

    override fun rotateAndScale(start: PointF, end: PointF) {
        selectedPuzzleLayer?.rotateAndScale(start, end)
        editorView.refresh()
    }

    override fun translate(start: PointF, end: PointF) {
        selectedPuzzleLayer?.translate(start, end)
        editorView.refresh()
    }

    /**
     * Call this after the editor's canvas size changes; onSizeChanged is empty, so the frame
     * bounds do not follow the canvas by themselves.
     */
    fun notifyLocationRectUpdate() {
        locationRect.set(0f, 0f, editorView.getCanvasWidth().toFloat(), editorView.getCanvasHeight().toFloat())
    }

    override fun draw(canvas: Canvas) {
        // A hidden frame draws nothing in any style.
        if (isHide) {
            return
        }

        when (frameType) {
            FRAME_TYPE_COLORFUL -> {
                // The colorful bitmap is scaled to fill locationRect whatever its own size.
                colorfulFrameBitmap?.let {
                    canvas.drawBitmap(
                        it,
                        null,
                        locationRect,
                        screenPaint
                    )
                }
            }
            FRAME_TYPE_TEMPLATE -> {
                // Everything drawn until restoreToCount(sc) is merged onto the canvas in one step
                // through blendPaint.
                val sc = canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)

                // For blendMode 13, a white base clipped to the canvas size is painted first, so
                // the template is blended against white instead of the transparent pixels of a new
                // layer.
                if (blendMode == 13) {
                    val l = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
                    canvas.clipRect(0, 0, editorView.getCanvasWidth(), editorView.getCanvasHeight())

                    updateMatrix(canvas)
                    canvas.drawColor(Color.WHITE)
                    canvas.restoreToCount(l)
                }

                // The inner layer uses layerPaint. Puzzles are drawn first and the mask over them,
                // and both are merged together when this layer is restored.
                val l = canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)

                if (!puzzleLayers.isNullOrEmpty()) {
                    puzzleLayers.forEach {
                        it.draw(canvas)
                    }
                }

                frameBitmap?.let {

                    if (editorView.getIndicator() && editorView.getTouching())
                        overlayPaint.alpha = 128
                    else
                        overlayPaint.alpha = 255

                    canvas.drawBitmap(
                        it,
                        null,
                        maskRect,
                        overlayPaint
                    )
                }

                // The layers are restored inner first, the reverse of the order they were saved.
                canvas.restoreToCount(l)

                canvas.restoreToCount(sc)
            }
            FRAME_TYPE_NORMAL -> {
                // Stretched over locationRect with a null paint, so it uses default blending.
                frameBitmap?.let {
                    canvas.drawBitmap(
                        it,
                        null,
                        locationRect,
                        null
                    )
                }
            }
            FRAME_TYPE_NONE -> {

            }
        }
    }

    override fun select() {
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    /**
     * Searches the puzzles from the last (topmost) down and selects the first whose rotate handle
     * contains the point. When none matches, it returns false and leaves nothing selected.
     */
    override fun detectInRotateRect(actionX: Float, actionY: Float): Boolean {
        selectedPuzzleLayer = null
        for (i in puzzleLayers.size - 1 downTo 0) {
            val layer = puzzleLayers[i]
            if (layer.detectInRotateRect(actionX, actionY)) {
                selectedPuzzleLayer = layer
                break
            }
        }
        return selectedPuzzleLayer != null
    }

    /**
     * Same top-down search as detectInRotateRect, tested against the zoom handles.
     */
    override fun detectInZoomRect(actionX: Float, actionY: Float): Boolean {
        selectedPuzzleLayer = null
        for (i in puzzleLayers.size - 1 downTo 0) {
            val layer = puzzleLayers[i]
            if (layer.detectInZoomRect(actionX, actionY)) {
                selectedPuzzleLayer = layer
                break
            }
        }
        return selectedPuzzleLayer != null
    }

    override fun detectInQuadrilateral(actionX: Float, actionY: Float): Boolean {
        // The touch point is turned back by -rotateAngle about the frame centre, so it can be
        // tested against the unrotated quadrilateral.
        tempPoint.set(actionX, actionY)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun detectInLocationRect(actionX: Float, actionY: Float): Boolean {
        selectedPuzzleLayer = null
        for (i in puzzleLayers.size - 1 downTo 0) {
            val layer = puzzleLayers[i]
            if (layer.detectInLocationRect(actionX, actionY)) {
                selectedPuzzleLayer = layer
                break
            }
        }
        if (selectedPuzzleLayer != null) { //把选中的图片移到最后面，为了下次能选中最上面图片
            val selectedLayer = selectedPuzzleLayer
            // The list order is also the draw order, so this also draws the touched picture above
            // the others from now on.
            if (!puzzleLayers.isNullOrEmpty() && puzzleLayers.contains(selectedLayer)) {
                puzzleLayers.remove(selectedLayer)
                addPuzzle(selectedLayer!!)
            }
        }
        return selectedPuzzleLayer != null
    }

    override fun detectInControlPoint(actionX: Float, actionY: Float): Int {
        tempPoint.set(actionX, actionY)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        val controlPoint =
            quadrilateral.inControlPoint(tempPoint.x, tempPoint.y, editorView.getAllScale())
        // The quadrilateral remembers the result, hit or miss, so changePerspective moves that
        // point.
        quadrilateral.selectControlPoint(controlPoint)
        return controlPoint
    }

    /**
     * Both points are un-rotated in place, so the caller's PointF objects are changed. The drag
     * delta end minus start is then applied to the selected control point in unrotated
     * coordinates.
     */
    override fun changePerspective(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        quadrilateral.updateSelectControlPoint(end.x - start.x, end.y - start.y)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

    }

    /**
     * Frees the two frame bitmaps only; the puzzle layers are not released here.
     */
    override fun release() {
        BitmapUtil.recycle(frameBitmap)
        BitmapUtil.recycle(colorfulFrameBitmap)
    }

    override fun flip() {
        // Mirrors horizontally about the frame centre and records the flip in flipScale[0]; two
        // flips take it from 1 to -1 and back to 1.
        flipScale[0] *= -1f
        matrix.apply {
            postScale(-1f, 1f, locationRect.centerX(), locationRect.centerY())
        }
        editorView.refresh()
    }

    /**
     *  更新背景蒙版
     */
    fun updateFrame(bitmap: Bitmap?) {
        frameBitmap = bitmap
    }

    fun updateColorfulFrame(bitmap: Bitmap?) {
        colorfulFrameBitmap = bitmap
    }

    //模板蒙版
    fun updateMask(maskData: MaskData?) {
        // A null MaskData clears the mask bitmap but keeps both rectangles. A present frameRect
        // gives maskRect and locationRect the same bounds.
        frameBitmap = maskData?.maskBitmap
        maskData?.frameRect?.let {
            maskRect.set(it)
            locationRect.set(it)
        }
    }

    /**
     * Returns to FRAME_TYPE_NONE and recycles both bitmaps, so callers must not use those bitmaps
     * afterwards; the puzzle list is simply cleared.
     */
    fun resetFrame() {
        frameType = FRAME_TYPE_NONE
        maskRect = RectF()

        puzzleLayers.clear()

        frameBitmap?.recycle()
        frameBitmap = null

        colorfulFrameBitmap?.recycle()
        colorfulFrameBitmap = null
    }

    /**
     * Builds a new AddLayerData from the current state: the rects are copied by value and the
     * matrix as an array. Both outline flags are always false in the snapshot, and bitmaps,
     * frameType and puzzle layers are left out.
     */
    override fun transform(): LayerData {
        return AddLayerData().apply {
            layerName = this@FrameLayer.layerName
            layerType = this@FrameLayer.layerType
            pickedColor = this@FrameLayer.pickedColor

            isShowLocation = false
            isShowQuadrilateral = false

            blendMode = this@FrameLayer.blendMode
            rotateAngle = this@FrameLayer.rotateAngle
            lastAngle = this@FrameLayer.lastAngle

            perspectiveFlag = this@FrameLayer.perspectiveFlag

            matrix = MatrixUtil.matrixToArray(this@FrameLayer.matrix)

            locationRect.set(this@FrameLayer.locationRect)
            quadrilateral.set(this@FrameLayer.quadrilateral)
            adjustParams.set(this@FrameLayer.adjustParams)
        }
    }
}
