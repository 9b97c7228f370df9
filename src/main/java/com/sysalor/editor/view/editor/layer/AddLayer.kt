/*
 * Implements an editor layer that draws a placed bitmap through its own mask and an optional shape
 * overlay, and turns touch gestures into moves, rotations, resizes, flips and perspective edits.
 * The content geometry lives in matrix, locationRect and rotateAngle, and the shape geometry in
 * shapeMatrix, shapeRect and shapeRotateAngle. Each gesture updates a matrix and its rectangle
 * together so they stay aligned, and draw reads them every frame. Hit tests rotate the touch back
 * by the current angle and compare it with the handle positions laid out in the last draw. currFun
 * decides whether the location frame or the perspective quadrilateral is shown, and the two
 * visibility flags exclude each other.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.AddLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Takes the content bitmap and the view it draws into. Constructing one increments the view's
 * layer index and registers a new name, so this also happens for the duplicate made by copy().
 */
class AddLayer(editorView: EditorView, bitmap: Bitmap) : Layer() {
    /**
     * Chooses between the normal move and rotate frame and editing the perspective quadrilateral.
     * The currFun setter and both visibility setters read it.
     */
    enum class Fun {
        DEFAULT,
        ADD_PERSPECTIVE
    }

    var editorView: EditorView = editorView
    private var _minScale = 0.8f
    private var _toolBoxPadding = 2

    var currFun = Fun.DEFAULT
        set(value) {
            // The field is assigned before the flags so that their setters already see the new
            // mode. When switching to ADD_PERSPECTIVE, isShowQuadrilateral = true is kept only
            // because currFun already equals ADD_PERSPECTIVE; under the old mode the setter would
            // force it to false.
            field = value
            if (value == Fun.ADD_PERSPECTIVE) {
                isShowQuadrilateral = true
                isShowLocation = false
            } else {
                isShowQuadrilateral = false
                isShowLocation = true
            }
            editorView.refresh()
        }

    /**
     * Bumps the view's layer index and uses the new value, so an index of 3 gives AddLayer-4. This
     * initializer runs before the init block, which adds the name to the view's list.
     */
    override var layerName = "AddLayer-" + editorView.run { setLayerIndex(getLayerIndex() + 1); getLayerIndex() }
    override var layerType = -4
    override var bitmap: Bitmap = bitmap
    /**
     * A separate mutable ARGB_8888 copy, so reassigning or editing bitmap leaves these pixels as
     * they were.
     */
    override var sourceBitmap: Bitmap = this.bitmap.copy(Bitmap.Config.ARGB_8888, true)
    /**
     * Has the same pixel size as the content bitmap so that draw can map it with the same matrix.
     * It starts transparent and becomes the target of the base canvas in the init block.
     */
    override var maskBitmap: Bitmap = Bitmap.createBitmap(
        this.bitmap.width, //bitmap宽
        this.bitmap.height, //bitmap高
        Bitmap.Config.ARGB_8888 //create an ARGB_8888 bitmap
    )
    var materialId = ""

    private var _blendMode = -1

    private var _showLocation = false
    private var _showQuadrilateral = false

    /**
     * Handle icons, decoded in the init block and recycled in release.
     */
    private var closeBitmap: Bitmap
    private var rotateBitmap: Bitmap
    private var zoomBitmap: Bitmap
    private var horizontalBitmap: Bitmap
    private var verticalBitmap: Bitmap

    private val center = Rect()

    /**
     * The handle rectangles are laid out only in draw, so hit tests compare against the positions
     * from the last frame.
     */
    private val rotateRect = Rect() //旋转按钮区域

    private val zoomRect = Rect() //缩放按钮

    /**
     * Placed in draw below the shape's bottom-left corner. No icon is drawn there; it only serves
     * as an anchor for the X-scale handle.
     */
    private val deleteRect = Rect() //删除按钮区域

    private val shapeDeleteRect = Rect()

    private val shapeRotateRect = Rect()

    private val shapeZoomRect = Rect()
    private val shapeScaleXRect = Rect()
    private val shapeScaleYRect = Rect()

    private val strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#0095D2")
    }
    /**
     * Bounding square of the indicator circle. It is written in draw only while the indicator is
     * on, and scale() reads its size.
     */
    private val quadrilateralRect = RectF()

    /**
     * Product of the uniform factors applied by the gesture methods. init resets it to 1, and draw
     * multiplies the indicator radius by it.
     */
    private var scale = 1f

    /**
     * Points the base canvas at maskBitmap, so later drawing through canvas, as auto() does, edits
     * the mask rather than the content.
     */
    init {
        editorView.getLayerNames().add(layerName)
        canvas.setBitmap(maskBitmap)
        canvas.drawColor(Color.TRANSPARENT)
        closeBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_close)
        rotateBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)
        zoomBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)
        horizontalBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_h)
        verticalBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_v)
    }

    override var minScale: Float
        get() = _minScale
        set(value) {
            _minScale = value
        }

    override var toolBoxPadding: Int
        get() = _toolBoxPadding
        set(value) {
            _toolBoxPadding = value
        }

    /**
     * Refits the matrix to a replacement bitmap. It keeps the layer center as a fraction of the
     * canvas and keeps the content width, taking the height from the new aspect ratio. A
     * locationRect 220 wide with 10 px padding gives destWidth 200, and a 100x50 bitmap then gets
     * destHeight 100. Scaling about the origin before translating maps bitmap pixel (0,0) to the
     * new top-left. rotateAngle is not touched, so rotation carries over.
     */
    private fun fitBitmap(bitmap: Bitmap) {
        var ratioX = locationRect.centerX() / editorView.getCanvasWidth()
        var ratioY = locationRect.centerY() / editorView.getCanvasHeight()

        val padding = DimenUtil.dp2px(editorView.context, _toolBoxPadding)
        val destWidth = locationRect.width() - padding * 2
        val destHeight = destWidth * bitmap.height / bitmap.width
        val centerX = editorView.getCanvasWidth() * ratioX - destWidth / 2
        val centerY = editorView.getCanvasHeight() * ratioY - destHeight / 2
        matrix.reset()
        matrix.postScale(
            destWidth / bitmap.width.toFloat(),
            destHeight / bitmap.height.toFloat(),
            0.0f,
            0.0f
        )
        matrix.postTranslate(centerX, centerY)
        //计算渲染矩形区域
        locationRect.set(
            centerX - padding,
            centerY - padding,
            centerX + destWidth + padding,
            centerY + destHeight + padding
        )
        // Mirrors about the new center, so a layer flipped earlier stays flipped after the
        // rebuild.
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())
        //计算渲染四边形区域
        quadrilateral.set(perspectiveFlag, locationRect)
        // perspectiveFlag is handed over once and then set to -1, so every later call to
        // quadrilateral.set receives -1.
        perspectiveFlag = -1
    }

    /**
     * Draws the content inside nested offscreen layers and draws the editing handles after them.
     * The outer saveLayer uses blendPaint, whose xfermode comes from blendMode, so the composited
     * content is blended onto what lies below only when layerId0 is restored. Bitmap, mask and
     * shape are drawn in that order inside a second layer that uses layerPaint, so maskPaint and
     * shapePaint act on what is already there. The handles come after both restores, so blending
     * and masking never affect them.
     */
    override fun draw(canvas: Canvas) {
        if (isHide) return
        //计算渲染四边形区域
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        //存储图层
        val layerId0 = canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)
        // For blendMode 13, a white fill clipped to the canvas bounds goes into the outer layer
        // first, so the content is composited over white inside that layer.
        if (blendMode == 13) {
            //存储图层
            val layerId1 = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.clipRect(
                0f,
                0f,
                editorView.getCanvasWidth().toFloat(),
                editorView.getCanvasHeight().toFloat()
            )
            updateMatrix(canvas)
            canvas.drawColor(Color.WHITE)
            canvas.restoreToCount(layerId1)

        }

        //存储图层
        val layerId2 = canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)
        run {
            //存储状态
            canvas.save()
            // Clips to the canvas bounds and rotates about the layer center, which is the same
            // angle and pivot that the hit tests undo.
            canvas.clipRect(
                0f,
                0f,
                editorView.getCanvasWidth().toFloat(),
                editorView.getCanvasHeight().toFloat()
            )
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            canvas.drawBitmap(bitmap, matrix, null)
            //回到之前的状态
            canvas.restore()
        }

        run {
            //存储状态
            canvas.save()
            canvas.clipRect(
                0f,
                0f,
                editorView.getCanvasWidth().toFloat(),
                editorView.getCanvasHeight().toFloat()
            )
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            // The mask uses the same rotation and matrix as the content because it has the same
            // pixel size, so mask pixel (i, j) lands on content pixel (i, j).
            canvas.drawBitmap(maskBitmap, matrix, maskPaint)
            //回到之前的状态
            canvas.restore()
        }

        // The shape rotates about its own center by shapeRotateAngle, independently of the content
        // rotation.
        if (shapeBitmap != null) {
            shapeBitmap?.let {
                //存储状态
                canvas.save()
                canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
                canvas.drawBitmap(it, shapeMatrix, shapePaint)
                //回到之前的状态
                canvas.restore()
            }
        }
        // Restored innermost first. Restoring layerId0 composites everything through blendPaint.
        canvas.restoreToCount(layerId2)
        canvas.restoreToCount(layerId0)

        // 绘制形状的操作框
        if (shapeBitmap != null) {
            //存储状态
            val store = canvas.save()
            canvas.rotate(shapeRotateAngle, shapeRect.centerX(), shapeRect.centerY())
            //画矩形
            locationPaint.apply {
                // The frame stroke is also divided by getAllScale(), so a scale of 2 gives a width
                // of 0.5.
                strokeWidth = 1f / editorView.getAllScale()
            }
            canvas.drawRoundRect(shapeRect, 10f, 10f, locationPaint)
            //画✖按钮
            val closeRectW =
                (DimenUtil.dp2px(editorView.context, 20) / editorView.getAllScale()).toInt()
            val closeRectH = closeRectW
            val closeRectPadding =
                (DimenUtil.dp2px(editorView.context, 4f) / editorView.getAllScale()).toInt()
            // deleteRect sits below the bottom-left corner and shapeDeleteRect sits above the
            // top-left corner, each offset by closeRectPadding.
            deleteRect.set(0, 0, closeRectW, closeRectH)
            deleteRect.offsetTo(
                (shapeRect.left - closeRectW - closeRectPadding).toInt(),
                (shapeRect.bottom + closeRectPadding).toInt()
            )

            shapeDeleteRect.set(0, 0, closeRectW, closeRectH)
            shapeDeleteRect.offsetTo(
                (shapeRect.left - closeRectW - closeRectPadding).toInt(),
                (shapeRect.top - closeRectW - closeRectPadding).toInt()
            )
            //画加号按钮
            shapeZoomRect.set(0, 0, closeRectW, closeRectH)
            shapeZoomRect.offsetTo(
                (shapeRect.right + closeRectPadding).toInt(),
                (shapeRect.bottom + closeRectPadding).toInt()
            )
            //画圆形箭头
            shapeRotateRect.set(0, 0, closeRectW, closeRectH)
            shapeRotateRect.offsetTo(
                (shapeRect.right + closeRectPadding).toInt(),
                (shapeRect.top - closeRectW - closeRectPadding).toInt()
            )
            //缩放x，y按钮
            shapeScaleXRect.set(0, 0, closeRectW, closeRectH)
            // The X handle is centered between the top-left and bottom-left corner boxes, which
            // puts it midway down the left edge. The Y handle is centered between the top-left and
            // top-right boxes, midway along the top edge.
            shapeScaleXRect.offsetTo(
                ((shapeDeleteRect.left + deleteRect.left) / 2f).toInt(),
                ((shapeDeleteRect.top + deleteRect.top) / 2f).toInt()
            )
            shapeScaleYRect.set(0, 0, closeRectW, closeRectH)
            shapeScaleYRect.offsetTo(
                ((shapeDeleteRect.left + shapeRotateRect.left) / 2f).toInt(),
                ((shapeDeleteRect.top + shapeRotateRect.top) / 2f).toInt()
            )

            canvas.drawBitmap(closeBitmap, null, shapeDeleteRect, null)
            canvas.drawBitmap(zoomBitmap, null, shapeZoomRect, null)
            canvas.drawBitmap(rotateBitmap, null, shapeRotateRect, null)
            canvas.drawBitmap(horizontalBitmap, null, shapeScaleXRect, null)
            canvas.drawBitmap(verticalBitmap, null, shapeScaleYRect, null)

            //回到之前的状态
            canvas.restoreToCount(store)
        }

        // The flag can be true only in ADD_PERSPECTIVE mode, because its setter forces false in
        // any other mode.
        if (isShowQuadrilateral) {
            //存储状态
            canvas.save()
            //旋转canvas画布方向
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            //绘制四边形
            quadrilateral.draw(canvas, editorView.getAllScale())

            //回到之前的状态
            canvas.restore()
        }

        // The indicator is a ring of radius 50 dp times scale around the layer center. The rotate
        // and zoom icons are centered on the top-right and bottom-right corners of the ring's
        // bounding square, and detectInRotateRect and detectInZoomRect test against those
        // positions.
        if (editorView.getIndicator()) {
            val store = canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            //画点和中心区域
            val centerProportion = DimenUtil.dp2px(editorView.context, 8f)

            val radius = DimenUtil.dp2px(editorView.context, 50f)
            // The outer ring uses this width and the inner 8 dp ring uses half of it.
            val strokeWidth = DimenUtil.dp2px(editorView.context, 5f) / editorView.getAllScale()
            strokePaint.strokeWidth = strokeWidth
            canvas.drawCircle(
                locationRect.centerX(),
                locationRect.centerY(),
                radius * scale,
                strokePaint
            )
            strokePaint.strokeWidth = strokeWidth / 2
            canvas.drawCircle(
                locationRect.centerX(),
                locationRect.centerY(),
                centerProportion * scale,
                strokePaint
            )

            val iconSize = (DimenUtil.dp2px(editorView.context, 20) / editorView.getAllScale()).toInt()

            quadrilateralRect.set(
                locationRect.centerX() - radius * scale,
                locationRect.centerY() - radius * scale,
                locationRect.centerX() + radius * scale,
                locationRect.centerY() + radius * scale
            )

            //画旋转按钮
            rotateRect.set(0, 0, iconSize, iconSize)
            rotateRect.offsetTo(
                (quadrilateralRect.right - iconSize / 2).toInt(),
                (quadrilateralRect.top - iconSize / 2).toInt()
            )
            //画缩放按钮
            zoomRect.set(0, 0, iconSize, iconSize)
            zoomRect.offsetTo(
                (quadrilateralRect.right - iconSize / 2).toInt(),
                (quadrilateralRect.bottom - iconSize / 2).toInt()
            )

            canvas.drawBitmap(zoomBitmap, null, zoomRect, null)
            canvas.drawBitmap(rotateBitmap, null, rotateRect, null)

            canvas.restoreToCount(store)
        }
    }

    /**
     * Resets size and position. The bitmap is centered on the canvas at the width of R.dimen.x675
     * divided by getAllScale(), keeping its aspect ratio. The translate moves pixel (0,0) to the
     * target top-left, and the scale about that same point keeps it there, so a 400x300 bitmap
     * with destWidth 200 covers (tx, ty) to (tx+200, ty+150). scale returns to 1 and flipScale is
     * reapplied, but rotateAngle is not reset. Returns this so it can be chained after the
     * constructor.
     */
    override fun init(): AddLayer {
        this.scale = 1f
        matrix.reset()
        //计算初始坐标
        val x = editorView.getCanvasWidth() / 2f
        val y = editorView.getCanvasHeight() / 2f

        //计算缩放
        val destWidth =
            editorView.context.resources.getDimension(R.dimen.x675) / editorView.getAllScale() //图片默认显示的区域大小
        val destHeight = destWidth * bitmap.height / bitmap.width
        matrix.postTranslate(x - destWidth / 2, y - destHeight / 2)
        matrix.postScale(
            destWidth / bitmap.width.toFloat(),
            destHeight / bitmap.height.toFloat(),
            x - destWidth / 2,
            y - destHeight / 2
        )
        //计算渲染矩形区域
        val padding = DimenUtil.dp2px(editorView.context, _toolBoxPadding) / editorView.getAllScale()
        locationRect.set(
            x - destWidth / 2 - padding,
            y - destHeight / 2 - padding,
            x + destWidth / 2 + padding,
            y + destHeight / 2 + padding
        )
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())
        //计算渲染四边形区域
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    /**
     * A size change rebuilds the default placement, so earlier moves and resizes are dropped while
     * rotation and flips carry over.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        init()
    }

    /**
     * Frees the content, source and mask bitmaps together with the five icons.
     */
    override fun release() {
        BitmapUtil.recycle(sourceBitmap)
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(maskBitmap)
        BitmapUtil.recycle(closeBitmap)
        BitmapUtil.recycle(rotateBitmap)
        BitmapUtil.recycle(zoomBitmap)
        BitmapUtil.recycle(horizontalBitmap)
        BitmapUtil.recycle(verticalBitmap)
    }

    //删除形状
    override fun deleteShape() {
        // The listener runs while shapeBitmap still holds the old shape. Clearing it afterwards
        // removes both the shape and its handles from the next draw.
        onShapeDeleteListener?.invoke()
        shapeBitmap = null
        editorView.refresh()
    }

    //图层翻转（水平翻转）
    override fun flip() {
        //控制左右翻转
        flipScale[0] *= -1f
        // flipScale records the mirror so that init, fitBitmap and updateCoordinateSystem can
        // reapply it after they rebuild the matrix from scratch.
        matrix.postScale(-1f, 1f, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    /**
     * Multiplies into flipScale so that calls combine; calling flip(1f, -1f) twice returns the
     * layer to upright. The mirror is taken about the current center, so the layer stays in place.
     */
    fun flip(sx: Float, sy: Float) {
        flipScale[0] *= sx
        flipScale[1] *= sy
        matrix.postScale(sx, sy, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }


    /**
     * Shared scratch point that every hit test overwrites.
     */
    private val tempPoint = PointF(0f, 0f)

    /**
     * Moves matrix and locationRect by the same delta so the drawn bitmap and its frame stay
     * aligned. It does not refresh the view.
     */
    override fun translate(start: PointF, end: PointF) {
        val dx = end.x - start.x
        val dy = end.y - start.y
        matrix.postTranslate(dx, dy)
        locationRect.offset(dx, dy)
    }

    /**
     * The shape counterpart of translate: shapeMatrix and shapeRect move together.
     */
    override fun translateShape(start: PointF, end: PointF) {
        val dx = end.x - start.x
        val dy = end.y - start.y
        shapeMatrix.postTranslate(dx, dy)
        shapeRect.offset(dx, dy)
    }

    /**
     * Applies a pinch factor about the layer center, then adds the turn of the line through the
     * two touch points to rotateAngle.
     */
    override fun rotateAndScale(start: PointF, end: PointF, scale: Float) {
        val minWidth = 80 / editorView.getAllScale()
        // A NaN factor, or one that would bring either side of locationRect to 80 / getAllScale()
        // or less, leaves the size unchanged. The calls in this branch apply a factor of 1.
        if (scale.isNaN() ||
            locationRect.width() * scale <= minWidth ||
            locationRect.height() * scale <= minWidth
        ) {
            matrix.postScale(
                1f,
                1f,
                locationRect.centerX(),
                locationRect.centerY()
            )

            this.scale *= 1f
            //缩放矩形
            EditorUtil.scaleRect(locationRect, 1f)
        } else {
            var realScale = scale
            val newScale = this.scale * scale
            //总缩放限制在 0.5 ~ 5 之间
            if (!(newScale < 5f && newScale > 0.5f)) {
                realScale = 1f
            }

            this.scale *= realScale

            matrix.postScale(
                realScale,
                realScale,
                locationRect.centerX(),
                locationRect.centerY()
            )

            //缩放矩形
            EditorUtil.scaleRect(locationRect, realScale)
        }

        //计算旋转角度
        val angle =
            (atan((start.y - end.y).toDouble() / (start.x - end.x)) * 180 / Math.PI).toInt()
                .toFloat()
        var currAngle = angle - lastAngle
        // Near vertical the slope changes sign and atan jumps from about 90 to about -90. For
        // example, 88 followed by -88 gives -176, which the other branch replaces with 5.
        if (currAngle > 45) {
            currAngle = -5f //滑动太快，跳了负数度，纠正它
        } else if (currAngle < -45) {
            currAngle = 5f //同上，滑动太快纠正
        }
        lastAngle = angle

        // rotateAngle is made non-negative so the % 360 tests work, and any result within 2.5
        // degrees of 0, 90, 180 or 270 snaps to that value. 88 plus 3 is 91, which snaps to 90.
        // -10 becomes 350, and adding 8 gives 358, which snaps to 0. abs handles a sum pushed just
        // below zero, such as 1 plus -2.
        if (rotateAngle < 0) {
            rotateAngle += 360
        }
        if (abs((rotateAngle + currAngle) % 360) <= 2.5f || (rotateAngle + currAngle) % 360 >= 357.5f) {
            rotateAngle = 0f
        } else if (abs((rotateAngle + currAngle) % 360 - 90) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs((rotateAngle + currAngle) % 360 - 180) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs((rotateAngle + currAngle) % 360 - 270) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += currAngle
        }
    }

    /**
     * Rotates the shape only. The turn of the finger around the shape center is added to
     * shapeRotateAngle, using the same snapping as rotateAndScale.
     */
    override fun rotateAndScaleShape(start: PointF, end: PointF) {
        val centerXXX = shapeRect.centerX()
        val centerYYY = shapeRect.centerY()

        // Both points are rotated by the same angle about the center, which leaves the angle
        // between them unchanged.
        EditorUtil.rotatePoint(
            start,
            centerXXX,
            centerYYY,
            -shapeRotateAngle
        )
        EditorUtil.rotatePoint(
            end,
            centerXXX,
            centerYYY,
            -shapeRotateAngle
        )

        val midPoint = PointF(centerXXX, centerYYY)

        // a2 and c2 are the squared distances from the center to start and to end, and b2 is the
        // squared distance between the points. By the law of cosines, the cosine of the turn is
        // (a2 + c2 - b2) / (2 sqrt(a2) sqrt(c2)). For start (10,0) and end (0,10) relative to the
        // center, this gives 100, 200 and 100, a cosine of 0 and a turn of 90 degrees.
        val a2 = (start.x - midPoint.x).toDouble().pow(2.0) +
                (start.y - midPoint.y).toDouble().pow(
                    2.0
                )
        val b2 = (end.x - start.x).toDouble().pow(2.0) + (end.y - start.y).toDouble().pow(
            2.0
        )
        val c2 = (end.x - midPoint.x).toDouble().pow(2.0) + (end.y - midPoint.y).toDouble().pow(
            2.0
        )
        // The sign of the 2D cross product of start and end relative to the center. In the example
        // above it is 10*10 - 0*0 = 100 > 0, so the turn is +90.
        val d1 =
            if ((end.y - midPoint.y) * (start.x - midPoint.x) - (end.x - midPoint.x) * (start.y - midPoint.y) > 0) 1 else -1

        //余弦定理求夹角
        val j1 = (a2 + c2 - b2) / (2 * sqrt(a2) * sqrt(c2))
        // Rounding can push the ratio slightly outside [-1, 1], where acos returns NaN, and
        // clamping prevents that.
        var j = when {
            j1 > 1 -> 1.0
            j1 < -1 -> -1.0
            else -> j1
        }
        val d = acos(j)

        val currAngle = (if (d1 > 0) Math.toDegrees(d) else -Math.toDegrees(d)).toFloat()

        if (shapeRotateAngle < 0) {
            shapeRotateAngle += 360
        }
        if (abs((shapeRotateAngle + currAngle) % 360) <= 2.5f || (shapeRotateAngle + currAngle) % 360 >= 357.5f) {
            shapeRotateAngle = 0f
        } else if (abs((shapeRotateAngle + currAngle) % 360 - 90) <= 2.5f) {
            shapeRotateAngle = 90f
        } else if (abs((shapeRotateAngle + currAngle) % 360 - 180) <= 2.5f) {
            shapeRotateAngle = 180f
        } else if (abs((shapeRotateAngle + currAngle) % 360 - 270) <= 2.5f) {
            shapeRotateAngle = 270f
        } else {
            shapeRotateAngle += currAngle
        }
    }

    /**
     * Uniform resize dragged from the zoom handle, pivoting on the top-left corner of
     * locationRect. Both touch points are first rotated back about that corner.
     */
    override fun scale(start: PointF, end: PointF) {
        //左上角
        val x = locationRect.left
        val y = locationRect.top

        //还原手指位置到原来角度下
        EditorUtil.rotatePoint(start, x, y, -rotateAngle)
        EditorUtil.rotatePoint(end, x, y, -rotateAngle)

        val r1 = EditorUtil.pointToPoint(start.x, start.y, x, y)
        val r2 = EditorUtil.pointToPoint(end.x, end.y, x, y)

        // cos(acos(v)) returns v for v in [-1, 1] and NaN otherwise. So scaleX ends up as r2 / r1
        // when r1 is at least half the height of quadrilateralRect, and as NaN, which the check
        // below turns into 1, when the finger is closer. With a height of 200 and r1 = 150 the
        // ratio is 100/150, and with r2 = 180 the result is 180/150 = 1.2.
        var scaleX = cos(acos(quadrilateralRect.height() / 2f / r1))

        // 计算缩放比例
        // 公式计算法
        scaleX = scaleX * (r2) * 2 / quadrilateralRect.height()

        //最小缩放
        val minWidth = 80 / editorView.getAllScale()

        // The 80 / getAllScale() lower bound is tested on quadrilateralRect, the indicator square
        // from the last draw, rather than on locationRect.
        if (scaleX.isNaN() ||
            quadrilateralRect.width() * scaleX <= minWidth ||
            quadrilateralRect.height() * scaleX <= minWidth
        ) {
            scaleX = 1f
        }

        this.scale *= scaleX
        matrix.postScale(
            scaleX,
            scaleX,
            locationRect.left,
            locationRect.top
        )

        //缩放矩形
        EditorUtil.scaleRect(true, locationRect, scaleX)
    }

    /**
     * Applies the same ratio rule as scale(). The factor is r2Point / r1Point when the start point
     * is at least half the shape height away from the shape center, and 1 otherwise. The pivot is
     * the shape center.
     */
    override fun scaleShape(start: PointF, end: PointF) {
        val r1 = start
        val r2 = end

        val x = shapeRect.centerX()
        val y = shapeRect.centerY()

        //还原手指位置到原来角度下
        EditorUtil.rotatePoint(r1, x, y, -shapeRotateAngle)
        EditorUtil.rotatePoint(r2, x, y, -shapeRotateAngle)

        val r1Point =
            EditorUtil.pointToPoint(r1.x, r1.y, x, y)
        val r2Point =
            EditorUtil.pointToPoint(r2.x, r2.y, x, y)

        var scaleX = cos(acos(shapeRect.height() / 2f / r1Point))

        // 计算缩放比例
        // 公式计算法
        scaleX = scaleX * (r2Point) * 2 / shapeRect.height()

        //最小缩放
        val minWidth = 80 / editorView.getAllScale()

        if (scaleX.isNaN() ||
            shapeRect.width() * scaleX <= minWidth ||
            shapeRect.height() * scaleX <= minWidth
        ) {
            scaleX = 1f
        }

        shapeMatrix.postScale(
            scaleX,
            scaleX,
            shapeRect.centerX(),
            shapeRect.centerY()
        )

        //缩放矩形
        EditorUtil.scaleRect(shapeRect, scaleX)
    }

    /**
     * Stretches the shape along one local axis by the ratio of the finger's distances from the
     * center along that axis. A start.x 50 and an end.x 60 right of center give sx 1.2, with sy
     * left at 1. Unlike the uniform scaleShape, this refreshes the view itself.
     */
    override fun scaleShape(start: PointF, end: PointF, isX: Boolean) {
        val x = shapeRect.centerX()
        val y = shapeRect.centerY()

        //还原手指位置到原来角度下
        EditorUtil.rotatePoint(start, x, y, -shapeRotateAngle)
        EditorUtil.rotatePoint(end, x, y, -shapeRotateAngle)

        var sx = 1f
        var sy = 1f

        if (isX) {
            // 计算缩放比例
            // 公式计算法
            sx = sx * ((end.x - x) / (start.x - x))
        } else {
            // 计算缩放比例
            // 公式计算法
            sy = sy * ((end.y - y) / (start.y - y))
        }

        shapeMatrix.postScale(
            sx,
            sy,
            shapeRect.centerX(),
            shapeRect.centerY()
        )

        //缩放矩形
        EditorUtil.scaleRect(shapeRect, sx, sy)

        editorView.refresh()
    }

    /**
     * Moves the control point chosen earlier through detectInControlPoint by the drag delta,
     * measured after undoing rotateAngle about the layer center.
     */
    override fun changePerspective(start: PointF, end: PointF) {
        val x = locationRect.centerX() //四边形中心
        val y = locationRect.centerY()

        //还原手指位置到原来角度下
        EditorUtil.rotatePoint(start, x, y, -rotateAngle)
        EditorUtil.rotatePoint(end, x, y, -rotateAngle)

        quadrilateral.updateSelectControlPoint(end.x - start.x, end.y - start.y)
    }

    override fun select() {
        // Moves the layer to the top of the view's stack. The frame is then shown, subject to the
        // current mode's setter.
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    /**
     * Hit test for the handle at the quadrilateral's top-left point. The touch is rotated back
     * about the layer center and accepted within 40 / getAllScale() of that point. Returns false
     * whenever the location frame is hidden.
     */
    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            quadrilateral.leftTopPoint.x,
            quadrilateral.leftTopPoint.y
        ) <= 40 / editorView.getAllScale()
    }

    /**
     * The same test against the quadrilateral's bottom-left point.
     */
    override fun detectInFlipRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            quadrilateral.leftBottomPoint.x,
            quadrilateral.leftBottomPoint.y
        ) <= 40 / editorView.getAllScale()
    }

    /**
     * Active only while the indicator is on. zoomRect holds the position from the last draw.
     */
    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        if (!editorView.getIndicator()) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, zoomRect.centerX().toFloat(), zoomRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
    }

    /**
     * Shape handles accept a touch within 15 dp, divided by getAllScale(), of their centers,
     * measured after undoing shapeRotateAngle about the shape center.
     */
    override fun detectInShapeDeleteRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        val minWidth = DimenUtil.dp2px(editorView.context, 15) / editorView.getAllScale()
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, shapeDeleteRect.centerX().toFloat(), shapeDeleteRect.centerY().toFloat()) <= minWidth
    }

    override fun detectInShapeRotateRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        val minWidth = DimenUtil.dp2px(editorView.context, 15) / editorView.getAllScale()
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, shapeRotateRect.centerX().toFloat(), shapeRotateRect.centerY().toFloat()) <= minWidth
    }

    override fun detectInShapeZoomRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        val minWidth = DimenUtil.dp2px(editorView.context, 15) / editorView.getAllScale()
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, shapeZoomRect.centerX().toFloat(), shapeZoomRect.centerY().toFloat()) <= minWidth
    }

    /**
     * The two axis-scale handles use a fixed radius of 40 / getAllScale() instead of one in dp.
     */
    override fun detectInShapeScaleXHandle(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        val minWidth = 40 / editorView.getAllScale()
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, shapeScaleXRect.centerX().toFloat(), shapeScaleXRect.centerY().toFloat()) <= minWidth
    }

    override fun detectInShapeScaleYHandle(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, shapeRect.centerX(), shapeRect.centerY(), -shapeRotateAngle)
        val minWidth = 40 / editorView.getAllScale()
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, shapeScaleYRect.centerX().toFloat(), shapeScaleYRect.centerY().toFloat()) <= minWidth
    }

    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!editorView.getIndicator()) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, rotateRect.centerX().toFloat(), rotateRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
    }

    /**
     * Besides returning the index from inControlPoint, it passes that index to selectControlPoint,
     * which the next changePerspective call depends on.
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        val index = quadrilateral.inControlPoint(tempPoint.x, tempPoint.y, editorView.getAllScale())
        quadrilateral.selectControlPoint(index)
        return index
    }

    /**
     * Both this and detectInQuadrilateral run the same test against the quadrilateral in the
     * unrotated frame.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override var blendMode: Int
        get() = _blendMode
        set(value) {
            // Maps the int through BlendUtil to the xfermode of blendPaint, which the outer
            // saveLayer in draw uses.
            _blendMode = value
            blendPaint.xfermode = BlendUtil.intToXfermode(value)
            editorView.refresh()
        }

    override var isShowLocation: Boolean
        get() = _showLocation
        set(value) {
            // In ADD_PERSPECTIVE mode the frame stays hidden whatever value is assigned. In any
            // other mode the value is kept and the quadrilateral is hidden. Each setter calls the
            // other only in the branch where that other setter does not call back, so they never
            // recurse.
            _showLocation = if (currFun == Fun.ADD_PERSPECTIVE) {
                false
            } else {
                isShowQuadrilateral = false
                value
            }
        }
    override var isShowQuadrilateral: Boolean
        get() = _showQuadrilateral
        set(value) {
            // The reverse rule: the value is kept only in ADD_PERSPECTIVE mode, where the frame is
            // hidden; otherwise the result is false.
            _showQuadrilateral = if (currFun == Fun.ADD_PERSPECTIVE) {
                isShowLocation = false
                value
            } else {
                false
            }
        }

    var isVipMaterial = false

    /**
     * The first shape is centered on the canvas at a width of the canvas width / 3.5, so a width
     * of 700 gives 200, and its rotation is reset to 0. A later shape keeps the current center
     * ratio, width and shapeRotateAngle, taking its height from the new aspect ratio. Passing null
     * clears shapeBitmap and leaves shapeRect and shapeMatrix as they were.
     */
    override fun setShapeMask(bitmap: Bitmap?) {
        if (shapeBitmap == null) {
            shapeBitmap = bitmap
            bitmap?.let {
                shapeMatrix.reset()
                shapeRotateAngle = 0f
                val x = editorView.getCanvasWidth().toFloat()
                val y = editorView.getCanvasHeight().toFloat()
                var destWidth =
                    editorView.getCanvasWidth() / 3.5f //图片默认显示的区域大小
                var destHeight = destWidth * it.height / it.width
                var centerX = x / 2 - destWidth / 2
                var centerY = y / 2 - destHeight / 2

                shapeMatrix.postTranslate(centerX, centerY)
                shapeMatrix.postScale(
                    destWidth / it.width.toFloat(),
                    destHeight / it.height.toFloat(),
                    centerX,
                    centerY
                )

                shapeRect.set(
                    centerX,
                    centerY,
                    centerX + destWidth,
                    centerY + destHeight
                )
            }
        } else {
            shapeBitmap = bitmap
            bitmap?.let {
                var ratioX = shapeRect.centerX() / editorView.getCanvasWidth()
                var ratioY = shapeRect.centerY() / editorView.getCanvasHeight()

                val destWidth = shapeRect.width()
                val destHeight = destWidth * it.height / it.width
                val centerX = editorView.getCanvasWidth() * ratioX - destWidth / 2
                val centerY = editorView.getCanvasHeight() * ratioY - destHeight / 2
                shapeMatrix.reset()
                shapeMatrix.postScale(
                    destWidth / it.width.toFloat(),
                    destHeight / it.height.toFloat(),
                    0.0f,
                    0.0f
                )
                shapeMatrix.postTranslate(centerX, centerY)
                //计算渲染矩形区域
                shapeRect.set(
                    centerX,
                    centerY,
                    centerX + destWidth,
                    centerY + destHeight
                )
            }
        }
        editorView.refresh()
    }

    /**
     * Rebuilds the mask from an alpha image. The mask is filled opaque white, and then DST_OUT
     * removes coverage wherever the given bitmap is opaque. Each mask pixel keeps white alpha
     * times (1 - source alpha), so a source alpha of 255 clears it and 0 leaves it white. The
     * bitmap is drawn at (0,0) without scaling, so it is in mask pixel coordinates.
     */
    override fun auto(bitmap: Bitmap) {
        val paint = Paint().apply {
            xfermode = PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT
            )
        }
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        editorView.refresh()
    }

    /**
     * Rotate-only drag around the layer center. It uses the same law-of-cosines turn and snapping
     * as rotateAndScaleShape and leaves the size alone.
     */
    override fun rotateAndScale(start: PointF, end: PointF) {
        var x = locationRect.centerX()
        var y = locationRect.centerY()

        //还原手指位置到原来角度下
        EditorUtil.rotatePoint(start, x, y, -rotateAngle)
        EditorUtil.rotatePoint(end, x, y, -rotateAngle)

        val midPoint = PointF(x, y)

        val a2 = (start.x - midPoint.x).toDouble().pow(2.0) +
                (start.y - midPoint.y).toDouble().pow(
                    2.0
                )
        val b2 = (end.x - start.x).toDouble().pow(2.0) + (end.y - start.y).toDouble().pow(
            2.0
        )
        val c2 = (end.x - midPoint.x).toDouble().pow(2.0) + (end.y - midPoint.y).toDouble().pow(
            2.0
        )
        val d1 =
            if ((end.y - midPoint.y) * (start.x - midPoint.x) - (end.x - midPoint.x) * (start.y - midPoint.y) > 0) 1 else -1

        //余弦定理求夹角
        val j1 = (a2 + c2 - b2) / (2 * sqrt(a2) * sqrt(c2))
        var j = when {
            j1 > 1 -> 1.0
            j1 < -1 -> -1.0
            else -> j1
        }
        val d = acos(j)

        val currAngle = (if (d1 > 0) Math.toDegrees(d) else -Math.toDegrees(d)).toFloat()

        if (rotateAngle < 0) {
            rotateAngle += 360
        }
        if (abs((rotateAngle + currAngle) % 360) <= 2.5f || (rotateAngle + currAngle) % 360 >= 357.5f) {
            rotateAngle = 0f
        } else if (abs((rotateAngle + currAngle) % 360 - 90) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs((rotateAngle + currAngle) % 360 - 180) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs((rotateAngle + currAngle) % 360 - 270) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += currAngle
        }
    }

    /**
     * Adds straight to rotateAngle, without the snapping or the normalization of the drag paths.
     */
    fun rotate(angle: Float) {
        this.rotateAngle += angle
        editorView.refresh()
    }

    /**
     * Snapshot for saving. Both visibility flags are written as false, and flipScale is copied
     * into a new array so later flips do not alter the saved data.
     */
    override fun transform(): LayerData {
        val layerData = AddLayerData()
        layerData.layerName = layerName
        layerData.layerType = layerType
        layerData.pickedColor = pickedColor
        layerData.isShowLocation = false
        layerData.isShowQuadrilateral = false
        layerData.blendMode = blendMode
        layerData.rotateAngle = rotateAngle
        layerData.lastAngle = lastAngle
        layerData.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        layerData.perspectiveFlag = perspectiveFlag
        layerData.matrix = MatrixUtil.matrixToArray(matrix)
        layerData.locationRect.set(locationRect)
        layerData.quadrilateral.set(quadrilateral)
        layerData.adjustParams.set(adjustParams)
        return layerData
    }

    /**
     * Builds a new layer from a copy of the content bitmap, resets it with init(), then copies
     * this layer's mask, blend, angles, flips, matrix and adjustments. The duplicate's canvas is
     * pointed at its own mask, so editing it leaves the original mask unchanged. Matrix,
     * locationRect and quadrilateral all shift by (20, -20), so the duplicate appears right of and
     * above the original, with frame and content aligned.
     */
    override fun copy(layer: Layer): Layer {
        val l = AddLayer(editorView, bitmap.copy(Bitmap.Config.ARGB_8888, true))
            .init()
        l.maskBitmap = this.maskBitmap.copy(Bitmap.Config.ARGB_8888, true)
        l.canvas.setBitmap(l.maskBitmap)
        l.blendMode = this.blendMode
        l.perspectiveFlag = this.perspectiveFlag
        l.rotateAngle = this.rotateAngle
        l.lastAngle = this.lastAngle
        l.flipScale[0] = this.flipScale[0]
        l.flipScale[1] = this.flipScale[1]
        // The new layer starts in DEFAULT mode, so its setter keeps this value and the frame is
        // visible.
        l.isShowLocation = true
        l.matrix.set(this.matrix)
        l.adjustParams.set(this.adjustParams)
        l.matrix.postTranslate(20f, -20f)
        l.locationRect.set(this.locationRect)
        l.locationRect.offset(20f, -20f)
        l.quadrilateral.set(this.quadrilateral)
        l.quadrilateral.offset(20f, -20f)
        return l
    }

    /**
     * Carries the placement over to a new canvas size and scale. The center keeps its fraction of
     * the old canvas, and the content width is converted through the old scale oldS and the
     * current getAllScale(). A width of 220 with padding 10 at oldS 1 gives 200 content units,
     * which become 100 at a new scale of 2. Padding is removed in old units and added back in new
     * units.
     */
    override fun updateCoordinateSystem(oldW: Float, oldH: Float, oldS: Float) {
        var ratioX = locationRect.centerX() / oldW
        var ratioY = locationRect.centerY() / oldH
        val padding = DimenUtil.dp2px(editorView.context, _toolBoxPadding) / oldS
        val destWidth = (locationRect.width() - padding * 2) * oldS / editorView.getAllScale()
        val destHeight = destWidth * bitmap.height / bitmap.width
        val centerX = editorView.getCanvasWidth() * ratioX - destWidth / 2
        val centerY = editorView.getCanvasHeight() * ratioY - destHeight / 2
        matrix.reset()
        matrix.postScale(
            destWidth / bitmap.width.toFloat(),
            destHeight / bitmap.height.toFloat(),
            0.0f,
            0.0f
        )
        matrix.postTranslate(centerX, centerY)
        //计算渲染矩形区域
        val padding2 = DimenUtil.dp2px(editorView.context, _toolBoxPadding) / editorView.getAllScale()
        locationRect.set(
            centerX - padding2,
            centerY - padding2,
            centerX + destWidth + padding2,
            centerY + destHeight + padding2
        )
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())
        //计算渲染四边形区域
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    /**
     * Swaps the displayed bitmap and refits it, while sourceBitmap stays as it was.
     */
    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        fitBitmap(bitmap)
        editorView.refresh()
    }

    fun updateSourceBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        // Gives sourceBitmap its own mutable copy, using the bitmap's config, or ARGB_8888 when
        // the config is null.
        this.sourceBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        fitBitmap(bitmap)
        editorView.refresh()
    }
}
