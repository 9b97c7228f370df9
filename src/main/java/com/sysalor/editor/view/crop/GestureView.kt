/*
 * Shows a bitmap that can be panned, zoomed, rotated, flipped and perspective-skewed, and can
 * export the skewed result as a new bitmap. Touch events go to a TouchDetector, which drives
 * setScale, setTranslation and related calls. Those calls update the view state and then call
 * refresh to redraw. Drawing applies the view transform (centering offset, translation, fit scale
 * times user scale). It then applies the two perspective warps and the bitmap matrix, which holds
 * the rotate and flip steps. calculateFit must run once the view has a size, before the conversion
 * helpers give meaningful values.
 */
package com.sysalor.editor.view.crop

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import com.sysalor.editor.view.crop.gesture.OnTouchGestureListener
import com.sysalor.editor.view.crop.util.MatrixUtil
import com.sysalor.editor.view.crop.util.RectUtil
import com.sysalor.editor.view.gesture.ITouchDetector
import com.sysalor.editor.view.gesture.TouchDetector

import kotlinx.coroutines.SupervisorJob

import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class GestureView : View, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * Screen-space offset of the bitmap origin: the centering offset from calculateFit plus the
     * user pan.
     */
    private val allTranX: Float
        get() = centerOffsetX + transX

    private val allTranY: Float
        get() = centerOffsetY + transY

    //缩放动画
    private var scaleAnimator: ValueAnimator? = null
    /**
     * Translation captured when fitCenter starts, so each animation frame can shrink it toward
     * zero from this starting value.
     */
    private var scaleAnimTransX = 0f
    private var scaleAnimTransY = 0f

    constructor(context: Context) : this(context, null)

    /**
     * Sets up the bitmap and the touch detector, but not the fit values. Those wait for
     * onSizeChanged, because width and height are still zero here.
     */
    constructor(context: Context, bitmap: Bitmap) : this(context){
        this.bitmap = bitmap
        this.bitmapWidth = bitmap.width
        this.bitmapHeight = bitmap.height

        paint.strokeWidth = 2.0f
        paint.style = Paint.Style.STROKE
        paint.color = Color.RED

        val touchListener = OnTouchGestureListener(this)
        touchDetector = TouchDetector(context, touchListener)
        initCorners()
    }

    /**
     * Views built through this constructor have no bitmap or touch detector yet. onTouchEvent
     * creates the detector lazily, and setBitmap must be called before drawing, since bitmap is
     * lateinit.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    var isEditMode = false
    private var sized = false
    /**
     * The order matters: translate, then scale, so that the clip and rotation work in bitmap
     * coordinates. rotateAngle pivots on width/2 and height/2 measured in those scaled
     * coordinates, not on the screen center. The layer is restored afterwards, so no transform
     * leaks into later drawing.
     */
    fun drawContent(canvas: Canvas) {
        val checkPointCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        canvas.translate(allTranX, allTranY)
        val scale = allScale
        canvas.scale(scale, scale)
        canvas.clipRect(0, 0, bitmapWidth, bitmapHeight)
        canvas.rotate(rotateAngle, width / 2f, height / 2f)
        drawBitmapWithPerspective(canvas)
        canvas.restoreToCount(checkPointCount)
    }

    var rotateAngle = 0f

    /**
     * Applies two four-point warps in turn, the X warp first and then the Y warp, and draws the
     * bitmap through matrix on top of both. Each strength is divided by 20. For example,
     * perspectiveX = 10 gives 0.5, so the right corners move to x = 1.1w, and the top-right and
     * bottom-right y values become -0.1h and 1.1h. A strength of zero takes the else branch with
     * every offset zero, which gives the identity mapping.
     */
    fun drawBitmapWithPerspective(canvas: Canvas) {

        /**
         * ↓ X轴变换 ↓
         */
        val perspectiveXScale = perspectiveX / 20
        val matrixX = Matrix()
        //原图的坐标点
        val bitmapWidthF = bitmapWidth.toFloat()
        val bitmapHeightF = bitmapHeight.toFloat()
        val orignalPtsX = floatArrayOf(0f,
            0f,
            bitmapWidthF,
            0f,
            bitmapWidthF,
            bitmapHeightF,
            0f,
            bitmapHeightF)
        //变换后的坐标点数组(数值超过1，变换后四个点坐标连接线漏出原始四个点连接内容区域)
        if (perspectiveXScale > 0) {
            //右边缩小
            val dstPtsX = floatArrayOf(0f,
                0f,
                bitmapWidth * (1 + 0.2f * abs(perspectiveXScale)),
                -0.2f * bitmapHeight * abs(perspectiveXScale),
                bitmapWidth * (1 + 0.2f * abs(perspectiveXScale)),
                bitmapHeight * (1 + 0.2f * abs(perspectiveXScale)),
                0f,
                bitmapHeightF)
            matrixX.setPolyToPoly(orignalPtsX, 0, dstPtsX, 0, 4)
            canvas.concat(matrixX)
        } else {
            //左边缩小
            val dstPtsX = floatArrayOf(-bitmapWidth * 0.2f * abs(perspectiveXScale),
                -bitmapHeight * 0.2f * abs(perspectiveXScale),
                bitmapWidthF,
                0f,
                bitmapWidthF,
                bitmapHeightF,
                -bitmapWidth * 0.2f * abs(perspectiveXScale),
                (1 + 0.2f * abs(perspectiveXScale)) * bitmapHeight)
            matrixX.setPolyToPoly(orignalPtsX, 0, dstPtsX, 0, 4)
            canvas.concat(matrixX)
        }
        /**
         * ↑ X轴变换 ↑
         */

        /**
         * ↓ Y轴变换 ↓
         */
        val perspectiveYScale = perspectiveY / 20
        val matrixY = Matrix()
        //原图的坐标点
        val orignalPtsY = floatArrayOf(0f,
            0f,
            bitmapWidthF,
            0f,
            bitmapWidthF,
            bitmapHeightF,
            0f,
            bitmapHeightF)
        //变换后的坐标点数组(数值超过1，变换后四个点坐标连接线漏出原始四个点连接内容区域)
        if (perspectiveYScale > 0) {
            //上边缩小
            val dstPtsY = floatArrayOf(-bitmapWidth * 0.2f * abs(perspectiveYScale),
                -bitmapHeight * 0.2f * abs(perspectiveYScale),
                (1 + 0.2f * abs(perspectiveYScale)) * bitmapWidth,
                -0.2f * abs(perspectiveYScale) * bitmapHeightF,
                bitmapWidthF,
                bitmapHeightF,
                0f,
                bitmapHeightF)
            matrixY.setPolyToPoly(orignalPtsY, 0, dstPtsY, 0, 4)
            canvas.concat(matrixY)
        } else {
            //下边缩小
            val dstPtsY = floatArrayOf(0f,
                0f,
                bitmapWidthF,
                0f,
                bitmapWidth * (1 + 0.2f * abs(perspectiveYScale)),
                (1 + 0.2f * abs(perspectiveYScale)) * bitmapHeight,
                -bitmapWidth * 0.2f * abs(perspectiveYScale),
                (1 + 0.2f * abs(perspectiveYScale)) * bitmapHeight)
            matrixY.setPolyToPoly(orignalPtsY, 0, dstPtsY, 0, 4)
            canvas.concat(matrixY)
        }
        /**
         * ↑ Y轴变换 ↑
         */

        canvas.drawBitmap(bitmap, matrix, null)
    }

    var scale = 1f
        private set
    private var fitScale = 1f
    private var transX = 0f
    private var transY = 0f
    var centerWidth = 0f
        private set
    var centerHeight = 0f
        private set
    private var centerOffsetX = 0f
    private var centerOffsetY = 0f

    /**
     * Fits the bitmap inside the view by matching the dimension with the larger ratio. For
     * example, a 2000x1000 bitmap in a 1000x1000 view gives vr=2 and hr=1. Then fitScale=0.5,
     * centerWidth=1000, centerHeight=500 and centerOffsetY=250, which centers the image
     * vertically.
     */
    fun calculateFit() {
        val bw = bitmapWidth.toFloat()
        val bh = bitmapHeight.toFloat()
        val vr = bw * 1f / width
        val hr = bh * 1f / height
        if (vr > hr) {
            fitScale = 1f / vr
            centerWidth = width.toFloat()
            centerHeight = bh * fitScale
        } else {
            fitScale = 1f / hr
            centerWidth = bw * fitScale
            centerHeight = height.toFloat()
        }
        centerOffsetX = (width - centerWidth) / 2f
        centerOffsetY = (height - centerHeight) / 2f
    }

    private var bitmapWidth = 0
    private var bitmapHeight = 0
    private lateinit var bitmap: Bitmap

    private lateinit var touchDetector: ITouchDetector

    /**
     * 标识是否进行过旋转操作
     */
    private var rotated = false

    /**
     * Resets the corner and center arrays to the unrotated bitmap rectangle, listed clockwise from
     * the top-left. mapCorners later fills corners and mappedCenter from these base arrays.
     */
    fun initCorners() {
        val w = bitmapWidth
        val h = bitmapHeight
        baseRect.set(0f, 0f, w.toFloat(), h.toFloat())
        baseCorners = floatArrayOf(0f, 0f,
                w.toFloat(), 0f,
                w.toFloat(), h.toFloat(),
                0f, h.toFloat())
        corners = floatArrayOf(0f, 0f,
                w.toFloat(), 0f,
                w.toFloat(), h.toFloat(),
                0f, h.toFloat())
        baseCenter = floatArrayOf(w / 2.0f, h / 2.0f)
        mappedCenter = floatArrayOf(w / 2.0f, h / 2.0f)
    }

    private var corners = FloatArray(8)
    private var baseCorners = FloatArray(8)
    private var mappedCenter = FloatArray(2)
    private var baseCenter = FloatArray(2)

    private val baseRect = RectF()

    /**
     * Stops scrolling parents from intercepting, so drags and pinches stay with this view.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    // region Matrix methods////////////////////////////////////////////////////////////////////////
    private val matrix = Matrix()
    private val tempMatrix = Matrix()

    /**
     * Rotates (x, y) about (px, py) and writes the result into coords, which is also returned. Any
     * multiple of 360 degrees copies the point unchanged. For example, rotating (10, 0) by 90
     * degrees about the origin gives about (0, 10).
     */
    fun rotatePoint(coords: PointF, degree: Float, x: Float, y: Float, px: Float, py: Float): PointF? {
        var x2 = x
        var y2 = y
        if (0f == degree % 360) {
            coords.x = x2
            coords.y = y2
            return coords
        }
        val offsetX = x2 - px
        val offsetY = y2 - py
        val angle = (Math.PI * degree / 180).toFloat().toDouble()
        x2 = (offsetX * cos(angle) - offsetY * sin(angle) + px).toFloat()
        y2 = (offsetX * sin(angle) + offsetY * cos(angle) + py).toFloat()
        coords.x = x2
        coords.y = y2
        return coords
    }

    /**
     * Refreshes corners and mappedCenter from the base arrays through the current matrix. Every
     * change to matrix is followed by this call, so the two stay in sync.
     */
    fun mapCorners() {
        matrix.mapPoints(corners, baseCorners)
        matrix.mapPoints(mappedCenter, baseCenter)
    }

    private var lastRotation = 0f
    /**
     * Rotates only by the difference from the previous angle, because matrix already holds the
     * earlier rotation. The rotation pivots on the view center, and a translation then moves the
     * mapped bitmap center back onto baseRect's center. The base rect is then mapped through a
     * pure rotation by the matrix angle. The larger of its width and height ratios against the
     * sides measured from corners becomes the extra scale, applied about the bitmap center.
     */
    fun setRotate(angle: Float) {
        val deltaAngle = angle - lastRotation
        matrix.postRotate(deltaAngle, width / 2.0f, height / 2.0f)
        mapCorners()
        val sourceCorners = RectF(baseRect)
        val distX = baseRect.centerX() - mappedCenter[0]
        val distY = baseRect.centerY() - mappedCenter[1]
        matrix.postTranslate(distX, distY)
        mapCorners()
        tempMatrix.reset()
        tempMatrix.setRotate(MatrixUtil.getMatrixAngle(matrix))
        tempMatrix.mapRect(sourceCorners)
        val sides = RectUtil.getRectSidesFromCorners(corners)
        var scale = sourceCorners.width() / sides[0]
        if (scale < sourceCorners.height() / sides[1]) {
            scale = sourceCorners.height() / sides[1]
        }

        matrix.postScale(scale, scale, baseRect.centerX(), baseRect.centerY())
        mapCorners()
        refresh()
        lastRotation = angle
    }
    // endregion Matrix methods ////////////////////////////////////////////////////////////////////


    //region convert utils ////////////////////////////////////////////////////////////////////
    fun toX(touchX: Float): Float {
        // Converts a screen x to bitmap space, the inverse of toTouchX. With allScale 2 and
        // allTranX 100, a touch at 300 maps to 100, and toTouchX(100) gives back 300.
        return (touchX - allTranX) / allScale
    }

    fun toY(touchY: Float): Float {
        return (touchY - allTranY) / allScale
    }

    fun toTouchX(x: Float): Float {
        return allScale * x + allTranX
    }

    fun toTouchY(y: Float): Float {
        return allScale * y + allTranY
    }

    fun toTransX(touchX: Float, x: Float): Float {
        // Solves for the transX that places bitmap point x under screen point touchX at the
        // current allScale, from touchX = allScale * x + centerOffsetX + transX.
        return touchX - centerOffsetX + (-x) * allScale
    }

    fun toTransY(touchY: Float, y: Float): Float {
        return touchY - centerOffsetY + (-y) * allScale
    }

    val allScale: Float
        get() = fitScale * scale

    private val boundRect = RectF()
    private val boundOrigin = PointF()

    /**
     * With a zero angle, rotatePoint leaves the origin where it is. The bound is therefore an
     * axis-aligned rect starting at the bitmap origin's screen position, sized by the fitted size
     * times the user scale.
     */
    fun getBound(): RectF {
        val bw = centerWidth * scale
        val bh = centerHeight * scale
        boundOrigin.x = toTouchX(0f)
        boundOrigin.y = toTouchY(0f)
        rotatePoint(boundOrigin, 0f, boundOrigin.x, boundOrigin.y, (width / 2).toFloat(), (height / 2).toFloat())
        boundRect.set(boundOrigin.x, boundOrigin.y, boundOrigin.x + bw, boundOrigin.y + bh)
        return boundRect
    }

    /**
     * Clamps to [MIN_SCALE, MAX_SCALE], so a request for 15 becomes 10. The pivot's screen
     * position is read before scale changes and reused afterwards. That keeps the pivot still
     * under the user's fingers.
     */
    fun setScale(newScale: Float, pivotX: Float, pivotY: Float) {
        var formatNewScale = newScale
        if (formatNewScale < MIN_SCALE) {
            formatNewScale = MIN_SCALE
        } else if (formatNewScale > MAX_SCALE) {
            formatNewScale = MAX_SCALE
        }
        // keep the pivot (in bitmap coordinates) at the same touch position
        val touchX = toTouchX(pivotX)
        val touchY = toTouchY(pivotY)
        scale = formatNewScale
        transX = toTransX(touchX, pivotX)
        transY = toTransY(touchY, pivotY)
        refresh()
    }

    fun setTranslation(transX: Float, transY: Float) {
        this.transX = transX
        this.transY = transY
        refresh()
    }
    // endregion convert//////////////////////////////////////////////////////////////////////////

    // region useful methods////////////////////////////////////////////////////////////////////////
    private val paint = Paint()

    /**
     * Animates the user scale back to 1 over 50 ms around the view center, while the pan fades out
     * linearly. For example, a starting transX of 100 becomes 75 at fraction 0.25 and 0 at the
     * end. The animator is created once and reused. cancel runs before the start values are
     * captured, so a running animation is stopped before its state is read again.
     */
    fun fitCenter() {
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator().apply {
                duration = 50
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    val scaleAnim = animation.animatedValue as Float
                    val fraction = animation.animatedFraction
                    setScale(
                        scaleAnim,
                        toX(width / 2f),
                        toY(height / 2f)
                    )
                    val restWeight = 1 - fraction
                    setTranslation(
                        scaleAnimTransX * restWeight,
                        scaleAnimTransY * restWeight
                    )
                }
            }
        }
        scaleAnimator?.cancel()
        // translationX is overridden below to return transX, so this captures the current pan.
        scaleAnimTransX = translationX
        scaleAnimTransY = translationY
        scaleAnimator?.setFloatValues(scale, 1f)
        scaleAnimator?.start()
    }

    private var flippedHorizontal = false
    private var flippedVertical = false

    /**
     * Clears only the flags read by useFun. The matrix itself is left unchanged.
     */
    fun resetUseFun() {
        rotated = false
        flippedVertical = false
        flippedHorizontal = false
    }

    fun flipHorizontal() {
        flippedHorizontal = !flippedHorizontal
        // The pivot is the bitmap center in bitmap coordinates, so the image mirrors in place
        // rather than jumping off screen.
        matrix.postScale(-1f, 1f, bitmapWidth / 2f, bitmapHeight / 2f)
        mapCorners()
        refresh()
    }

    fun flipVertical() {
        flippedVertical = !flippedVertical
        matrix.postScale(1f, -1f, bitmapWidth / 2f, bitmapHeight / 2f)
        mapCorners()
        refresh()
    }

    /**
     * True once a quarter-turn or an odd number of flips per axis has happened since the last
     * resetUseFun.
     */
    fun useFun(): Boolean {
        return rotated || flippedHorizontal || flippedVertical
    }

    /**
     * Hit test in bitmap coordinates, inclusive of the edges. Convert touch points with toX and
     * toY first.
     */
    fun inDrawable(x: Float, y: Float): Boolean {
        return !(x < 0 || y < 0 || x > bitmapWidth || y > bitmapHeight)
    }

    /**
     * Bakes the current matrix, including any flips, plus the extra rotation into a new bitmap. It
     * then clears the matrix and reloads through setBitmap. The bitmap's width and height swap, so
     * fit, corners and zoom are all recomputed.
     */
    fun nintyDegreeRotation() {
        rotated = true
        val extraRotation = if (flippedVertical || flippedHorizontal) 270f + 180f else 90f
        val rotateMatrix = Matrix()
        rotateMatrix.postConcat(matrix)
        rotateMatrix.postRotate(extraRotation, bitmapWidth / 2f, bitmapHeight / 2f)
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, rotateMatrix, true)
        matrix.reset()
        setBitmap(bitmap)
    }

    /**
     * Drops all rotate and flip steps. Corners go back to the base rectangle, and perspective and
     * zoom are left untouched.
     */
    fun resetBitmapMatrix() {
        matrix.reset()
        mapCorners()
    }

    private var perspectiveX = 0f

    private var perspectiveY = 0f

    fun setPerspectiveX(kx: Float) {
        perspectiveX = kx
        refresh()
    }

    fun setPerspectiveY(perspectiveY: Float) {
        this.perspectiveY = perspectiveY
        refresh()
    }

    /**
     * Renders only the perspective warps and the bitmap matrix onto a canvas the size of the
     * bitmap. Pan, zoom and rotateAngle are not included, and any content that lands outside these
     * bounds is cut off.
     */
    fun save(): Bitmap {
        val newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawColor(Color.TRANSPARENT)
        drawBitmapWithPerspective(canvas)
        return newBitmap
    }


    /**
     * calculateFit must come before fitCenter, because the animation converts the view center
     * using fitScale and the centering offsets.
     */
    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        this.bitmapWidth = bitmap.width
        this.bitmapHeight = bitmap.height
        calculateFit()
        fitCenter()
        initCorners()
        refresh()
    }

    var isScrolling = false
    var touching = false

    /**
     * Maps the View translation properties onto the internal pan, so callers see the pan instead
     * of a real view offset. This is also why fitCenter can read translationX.
     */
    override fun getTranslationX(): Float = transX

    override fun setTranslationX(translationX: Float) {
        transX = translationX
        refresh()
    }

    override fun getTranslationY(): Float = transY

    override fun setTranslationY(translationY: Float) {
        transY = translationY
        refresh()
    }

    // endregion useful methods ////////////////////////////////////////////////////////////////////

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            // On a drawing failure, restoring to the save count taken at entry discards any layer
            // that drawContent left open.
            val saveCount = canvas.saveCount
            try {
                drawContent(canvas)
            } catch (e: Exception) {
                e.printStackTrace()
                canvas.restoreToCount(saveCount)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        calculateFit()
        if (!sized) {
            sized = true
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // Edit mode is on for single-pointer gestures and off while two or more fingers are
            // down.
            isEditMode = event.pointerCount < 2
            if (!::touchDetector.isInitialized) {
                touchDetector = TouchDetector(context, OnTouchGestureListener(this))
            }
            return touchDetector.onTouchEvent(event)
        }
        return false
    }

    /**
     * invalidate is used only on the main thread, and postInvalidate from any other thread, so
     * setters can be called from background work.
     */
    fun refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    companion object {
        const val MIN_SCALE = 0.2f
        const val MAX_SCALE = 10f
    }

}
