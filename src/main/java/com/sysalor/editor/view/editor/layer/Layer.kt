/*
 * Base class for editor layers: it holds the shared drawing state (paints, matrices, the mask
 * canvas, the location and shape rects and the quadrilateral) and gives every hit test and gesture
 * a default that does nothing, returns false or returns 0, for subclasses to override. Touch
 * handling for a shape mask goes through selectShapeMask, which asks the detectInShape* tests in a
 * fixed order and sets mode to the first match. shapeToMask then draws a pending shapeBitmap into
 * canvas under the inverse of the layer's transforms and clears it. updateMatrix maps locationRect
 * onto the quadrilateral on a given canvas and keeps the inverse mapping in perspectiveMatrix.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.editor.util.BlendUtil

/**
 * 图层基类
 */
@Suppress("LeakingThis")
open class Layer : ILayer {

    /**
     * Layer types, values for the mode field (MODE_*) and blend codes (Mode_*).
     */
    companion object {

        // Layer type
        //----------------------------------------------------------------------------------------
        const val TYPE_CANVAS = 0
        /**
         * Type codes are plain tags; some are positive and some negative, and no ordering between
         * them is used here.
         */
        const val TYPE_IMAGE = 1
        const val TYPE_TEXT = 2
        const val TYPE_STICKER = -2
        const val TYPE_BACKGROUND = -3
        const val TYPE_CROP = -1
        const val TYPE_ADD = -4
        const val TYPE_CLIPBOARD = -5
        const val TYPE_SHAPE = -6
        const val TYPE_ATMOSPHERE = -7
        const val TYPE_FRAME = -8
        const val TYPE_PUZZLE = -9
        const val TYPE_WATERMARK = -10
        const val TYPE_NINEPATCH = -11
        const val TYPE_GRAFFITI = -12
        const val TYPE_FOREGROUND = -13
        //----------------------------------------------------------------------------------------

        //----------------

        // Mode
        //----------------------------------------------------------------------------------------
        const val MODE_DEFAULT = -1

        /**
         * MODE_* values go in the mode field; selectShapeMask sets only the MODE_SHAPE_* ones.
         */
        const val MODE_MASK_ERASER = 3
        const val MODE_MASK_RESTORE = 4

        const val MODE_SHAPE_MOVE = 5
        const val MODE_SHAPE_ZOOM = 6
        const val MODE_SHAPE_ROTATE = 7
        const val MODE_SHAPE_DELETE = 8
        const val MODE_SHAPE_SCALE_X = 17
        const val MODE_SHAPE_SCALE_Y = 18

        const val MODE_GRAFFITI_BRUSH_LINE = 9
        const val MODE_GRAFFITI_BRUSH_DOTS = 10
        const val MODE_GRAFFITI_BRUSH_PATTERN = 11
        const val MODE_GRAFFITI_BRUSH_LIGHT = 12
        const val MODE_GRAFFITI_BRUSH_ERASER = 13
        const val MODE_GRAFFITI_BRUSH_TEXT = 14
        const val MODE_GRAFFITI_BRUSH_MOSAIC_0 = 15
        const val MODE_GRAFFITI_BRUSH_MOSAIC_1 = 16
        //----------------------------------------------------------------------------------------
        const val Mode_CLEAR = 0
        const val Mode_SRC = 1
        const val Mode_DST = 2
        const val Mode_SRC_OVER = 3
        const val Mode_DST_OVER = 4
        const val Mode_SRC_IN = 5
        const val Mode_DST_IN = 6
        const val Mode_SRC_OUT = 7
        const val Mode_DST_OUT = 8
        const val Mode_SRC_ATOP = 9
        const val Mode_DST_ATOP = 10
        const val Mode_XOR = 11
        const val Mode_ADD = 12
        const val Mode_MULTIPLY = 13
        const val Mode_SCREEN = 14
        const val Mode_OVERLAY = 15
        const val Mode_DARKEN = 16
        const val Mode_LIGHTEN = 17
        //----------------------------------------------------------------------------------------

    }

    //----------------------------------------------------------------------------------------
    override var rotateAngle = 0F
    override var shapeRotateAngle = 0F
    override var lastAngle = 0F

    open var layerType = 0

    /**
     * lateinit: reading it before a subclass assigns it throws
     * UninitializedPropertyAccessException, and the same holds for maskBitmap and sourceBitmap.
     */
    open lateinit var bitmap: Bitmap

    open var isSelect = false
    open var isHide = false
    open lateinit var maskBitmap: Bitmap
    open var onModeChangedListener: ((mode: Int) -> Unit)? = null
    open var onShapeDeleteListener: (() -> Unit)? = null
    /**
     * Flipped on each reverseMask call, so it tracks whether the mask is currently inverted.
     */
    open var isReverse = false
    /**
     * Pending shape waiting to be merged; shapeToMask draws it once, then sets it back to null.
     */
    open var shapeBitmap: Bitmap? = null

    //----------------------------------------------------------------------------------------
    /**
     * 用户选择的颜色
     */
    open var pickedColor = 0

    /**
     * 保存原图layer
     */
    open lateinit var sourceBitmap: Bitmap

    /**
     * 当前调色
     */
    open var toneColor = 0

    /**
     * 当前调色值
     */
    open var toneValue = 0F

    override var isShowLocation = false
    override var isShowQuadrilateral = false

    // 最小缩放数值
    open var minScale = 0.8F

    // 工具箱间距
    open var toolBoxPadding = 2
    //----------------------------------------------------------------------------------------
    open var layerName = ""
    open var folderPath = ""
    open var matrix = Matrix()
    open var shapeMatrix = Matrix()
    open var isShowDelete = true
    open var isShowCopy = true
    /**
     * Scale factors for x and y, each 1 when not flipped.
     */
    open var flipScale = floatArrayOf(1F, 1F)
    /**
     * Starts as MODE_MASK_ERASER, not MODE_DEFAULT.
     */
    open var mode = MODE_MASK_ERASER
    open var perspectiveFlag = -1
    open var enableSort = true

    /**
     * locationRect and quadrilateral together define the perspective mapping built in shapeToMask
     * and updateMatrix.
     */
    override var locationRect = RectF()
    override var shapeRect = RectF()
    override var quadrilateral = Quadrilateral()
    override var adjustParams = AdjustParams()
    override var blendPaint = Paint()
    override var layerPaint = Paint()
    override var blendMode = -1
    /**
     * Target of reverseMask and shapeToMask; it is created with no bitmap behind it here.
     */
    final override var canvas = Canvas()
    final override var maskPaint: Paint = Paint()
    final override var tonePaint: Paint = Paint()
    final override var locationPaint: Paint = Paint()
    final override var shapePaint: Paint = Paint()
    /**
     * Holds the inverse of the rect-to-quadrilateral mapping after updateMatrix runs, and stays
     * identity if that inverse cannot be found.
     */
    var perspectiveMatrix = Matrix()
    //----------------------------------------------------------------------------------------

    init {
        // Tone paint starts fully transparent.
        tonePaint.alpha = 0
        // DST_OUT removes destination pixels where the source is opaque, so drawing with these
        // paints erases from the mask.
        maskPaint.xfermode = BlendUtil.intToXfermode(Mode_DST_OUT)
        shapePaint.xfermode = BlendUtil.intToXfermode(Mode_DST_OUT)
        // Stroke-only, antialiased outline paint.
        locationPaint.color = Color.parseColor("#0095D2")
        locationPaint.style = Paint.Style.STROKE
        locationPaint.isAntiAlias = true
    }

    /**
     * The base version ignores its argument and returns a new, empty Layer.
     */
    open fun copy(layer: Layer): Layer {
        return Layer()
    }

    /**
     * Returns this so calls can be chained.
     */
    open fun init(): Layer {
        return this
    }

    /**
     * Every base hit test returns false, so a plain Layer never claims a touch.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInCopyRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInFlipRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInEditRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInDeleteWatermarkRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInScaleHandle(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInStretchHandle(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInScaleXHandle(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInScaleYHandle(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        return false
    }

    /**
     * No control point is hit; 0 is returned.
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        return 0
    }

    override fun detectInToolBoxCopy(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInToolBoxFlip(x: Float, y: Float): Boolean {
        return false
    }

    /**
     * Size and gesture callbacks do nothing in the base class.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

    }

    override fun changePerspective(start: PointF, end: PointF) {

    }

    override fun translate(start: PointF, end: PointF) {

    }

    override fun rotate(start: PointF, end: PointF) {

    }

    override fun scale(start: PointF, end: PointF) {

    }

    override fun scale(start: PointF, end: PointF, isX: Boolean) {

    }

    override fun rotateAndScale(start: PointF, end: PointF, scale: Float) {

    }

    override fun rotateAndScale(start: PointF, end: PointF) {

    }

    override fun stretch(start: PointF, end: PointF) {

    }

    override fun select() {

    }

    override fun delete() {

    }

    override fun edit() {

    }

    override fun flip() {

    }

    /**
     * XOR with opaque white turns transparent pixels white and clears opaque ones, swapping kept
     * and erased areas; a second call undoes fully opaque or transparent pixels.
     */
    open fun reverseMask() {
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.XOR)
        isReverse = !isReverse
    }

    /**
     * Does nothing in the base class.
     */
    open fun setShapeMask(bitmap: Bitmap?) {

    }

    override fun detectInShapeRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInShapeDeleteRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInShapeZoomRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInShapeRotateRect(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInShapeScaleXHandle(x: Float, y: Float): Boolean {
        return false
    }

    override fun detectInShapeScaleYHandle(x: Float, y: Float): Boolean {
        return false
    }

    override fun translateShape(start: PointF, end: PointF) {

    }

    override fun scaleShape(start: PointF, end: PointF) {

    }

    override fun scaleShape(start: PointF, end: PointF, isX: Boolean) {

    }

    override fun rotateAndScaleShape(start: PointF, end: PointF) {

    }

    override fun deleteShape() {

    }

    /**
     * Checks run in order and the first match wins, so scale handles take priority over delete,
     * rotate, zoom and the shape body. With the base detectors every check is false and mode ends
     * as MODE_SHAPE_MOVE. onModeChangedListener is not called here.
     */
    fun selectShapeMask(x: Float, y: Float) {
        if (detectInShapeScaleXHandle(x, y)) {
            mode = MODE_SHAPE_SCALE_X
        } else if (detectInShapeScaleYHandle(x, y)) {
            mode = MODE_SHAPE_SCALE_Y
        } else if (detectInShapeDeleteRect(x, y)) {
            mode = MODE_SHAPE_DELETE

            // deleteShape runs while mode is MODE_SHAPE_DELETE; mode then returns to move.
            deleteShape()

            mode = MODE_SHAPE_MOVE
        } else if (detectInShapeRotateRect(x, y)) {
            mode = MODE_SHAPE_ROTATE
        } else if (detectInShapeZoomRect(x, y)) {
            mode = MODE_SHAPE_ZOOM
        } else if (detectInShapeRect(x, y)) {
            mode = MODE_SHAPE_MOVE
        } else {
            // A touch outside every region also falls back to move.
            mode = MODE_SHAPE_MOVE
        }
    }

    override fun draw(canvas: Canvas) {

    }

    override fun auto(bitmap: Bitmap) {

    }

    /**
     * The base version returns an empty LayerData.
     */
    open fun transform(): LayerData {
        return LayerData()
    }

    open fun release() {

    }

    /**
     * Does nothing in the base class.
     */
    open fun updateCoordinateSystem(oldW: Float, oldH: Float, oldS: Float) {

    }

    /**
     * Does nothing unless shapeBitmap.isUseful() is true.
     */
    fun shapeToMask() {
        if (shapeBitmap.isUseful()) {
            // 注意matrix矩阵要求旋转角度是360 - 角度值
            val matrixMask = Matrix()

            // The inverse of matrix takes screen positions back into layer space. If matrix cannot
            // be inverted, Android's invert leaves matrixMask as identity.
            matrix.invert(matrixMask)
            canvas.save()
            canvas.concat(matrixMask)
            // 撤销四边形透视变换后再绘制形状
            val matrixInverse = Matrix()
            val matrixQuadrilateral = Matrix()
            // Maps the four corners of locationRect onto the quadrilateral, in the order left-top,
            // right-top, right-bottom, left-bottom; both arrays must use the same corner order.
            matrixQuadrilateral.setPolyToPoly(
                    floatArrayOf(
                            locationRect.left, locationRect.top,
                            locationRect.right, locationRect.top,
                            locationRect.right, locationRect.bottom,
                            locationRect.left, locationRect.bottom),
                    0,
                    floatArrayOf(
                            quadrilateral.leftTopPoint.x, quadrilateral.leftTopPoint.y,
                            quadrilateral.rightTopPoint.x, quadrilateral.rightTopPoint.y,
                            quadrilateral.rightBottomPoint.x, quadrilateral.rightBottomPoint.y,
                            quadrilateral.leftBottomPoint.x, quadrilateral.leftBottomPoint.y),
                    0,
                    4
            )
            matrixQuadrilateral.invert(matrixInverse)
            canvas.concat(matrixInverse)
            // Turning by 360 - rotateAngle equals turning by -rotateAngle; for example, 30 gives
            // 330, which undoes a 30-degree layer rotation.
            canvas.rotate(360 - rotateAngle, locationRect.centerX(), locationRect.centerY())
            canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
            // Drawn with no paint, so this is plain source-over drawing rather than the DST_OUT of
            // shapePaint.
            canvas.drawBitmap(shapeBitmap!!, shapeMatrix, null)
            // Pops the inverse transforms so later drawing on canvas is not affected by them.
            canvas.restore()

            // Cleared so the next call does not draw the same shape again.
            shapeBitmap = null
        }
    }

    /**
     * Applies the forward quadrilateral mapping to the canvas it is given and stores the inverse
     * mapping in perspectiveMatrix.
     */
    fun updateMatrix(canvas: Canvas){

        val matrixQuadrilateral = Matrix()
        matrixQuadrilateral.setPolyToPoly(
            floatArrayOf(
                locationRect.left, locationRect.top,
                locationRect.right, locationRect.top,
                locationRect.right, locationRect.bottom,
                locationRect.left, locationRect.bottom),
            0,
            floatArrayOf(
                quadrilateral.leftTopPoint.x, quadrilateral.leftTopPoint.y,
                quadrilateral.rightTopPoint.x, quadrilateral.rightTopPoint.y,
                quadrilateral.rightBottomPoint.x, quadrilateral.rightBottomPoint.y,
                quadrilateral.leftBottomPoint.x, quadrilateral.leftBottomPoint.y),
            0,
            4
        )
        // Reset first so that, if invert fails and leaves its target unchanged, perspectiveMatrix
        // is identity rather than an old value.
        perspectiveMatrix.reset()
        matrixQuadrilateral.invert(perspectiveMatrix)
        // The forward mapping goes onto the passed canvas, not this layer's canvas; the caller is
        // left to save and restore around it.
        canvas.concat(matrixQuadrilateral)

    }

}
