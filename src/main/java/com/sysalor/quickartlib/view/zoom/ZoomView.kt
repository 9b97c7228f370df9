/*
 * Shows a bitmap fitted and centred in the view, with user zoom and pan, and draws a circular
 * magnifier and an optional colour-picker wheel over it. initLayout computes a base fit scale and
 * centring offset, zoomAt and translateTo add a user scale and pan, and allScale, allTranX and
 * allTranY combine the two into one mapping. Every drawing pass and the toBitmapX/toBitmapY
 * conversions use that mapping. Touch events go to a FunTouchHandler registered for currentFun, or
 * otherwise to a TouchDetector2 wired to a ZoomTouchListener. Magnifier and handle positions are
 * kept in bitmap units, so initLayout divides their pixel defaults by allScale once the view size
 * is known.
 */
package com.sysalor.quickartlib.view.zoom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.sysalor.common.util.DimenUtil
import com.sysalor.quickartlib.view.touch.FunTouchHandler
import com.sysalor.quickartlib.view.touch.TouchDetector2
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin

class ZoomView(context: Context, bitmap: Bitmap) : View(context, null, 0) {
    private lateinit var bitmap: Bitmap

    /**
     * Shift, in screen pixels, of the sampled point away from the handle; drawMagnifier divides it
     * by allScale, and setting it redraws.
     */
    var magnifierOffset = 0
        set(value) {
            field = value
            invalidateView()
        }

    var scrolling = false


    var onColorSelectedListener: ((color: Int) -> Unit)? = null


    /**
     * Set after the first onSizeChanged; setBitmap reads it to know whether width and height are
     * valid for a re-layout.
     */
    private var sizeInitialized = false
    /**
     * On-screen size of the bitmap at baseScale alone, set by initLayout.
     */
    var centerWidth = 0f
        private set
    var centerHeight = 0f
        private set
    /**
     * offsetX/offsetY centre the fitted bitmap; transX/transY are the user pan added on top.
     */
    private var offsetX = 0F
    private var offsetY = 0F
    private var transY = 0f
    private var transX = 0f

    private var editMode = true
    var circlePath = Path()
    var currentFun = Fun.DEFAULT
    var currentMode = Mode.DEFAULT
    private var baseScale = 1F //底部缩放倍数
    /**
     * Bounds for scale, applied only in zoomAt.
     */
    private val minScale = 0.2f
    private val maxScale = 10f
    var scale = 1F
        private set

    enum class Fun {
        DEFAULT,
        COLOR_PICKER
    }

    enum class Mode {
        DEFAULT,
        MOVE,
        SPIN
    }

    /**
     * Bitmap-to-view factor, e.g. baseScale 0.5 and scale 2 give 1.
     */
    val allScale: Float
        get() = baseScale * scale
    val allTranX: Float
        get() = offsetX + transX

    val allTranY: Float
        get() = offsetY + transY


    /**
     * Per-Fun touch handlers; onTouchEvent prefers the entry for currentFun over the default
     * detector.
     */
    private val touchDetectors = HashMap<Fun, FunTouchHandler>()
    private lateinit var defaultTouchDetector: TouchDetector2
    /**
     * Colour-picker cursor in view coordinates; initLayout starts it at the view centre.
     */
    var touchX = 0f
    var touchY = 0f


    private val boundRect = RectF()
    private val boundPoint = PointF()
    private val magnifierBounds = RectF()
    /**
     * Screen-pixel defaults that initLayout converts to bitmap units.
     */
    var magnifierRadius = 100F
    var magnifierX = 100F
    var magnifierY = 100F

    var handleRadius = 20F
    var handleX = 300F
    var handleY = 300F

    init {
        this.bitmap = bitmap
        defaultTouchDetector = TouchDetector2(context, ZoomTouchListener(this))
    }


    private var wheelRadius = DimenUtil.dp2px(context, 45).toFloat()
    private var wheelStrokeWidth = DimenUtil.dp2px(context, 15).toFloat()
    private lateinit var wheelPaint: Paint
    private lateinit var circlePaint: Paint
    private lateinit var cursorPaint: Paint
    private lateinit var axisPaint: Paint
    private lateinit var magnifierPaint: Paint
    private lateinit var handlePaint: Paint

    var magnifierScale = 1.5F
    var magnifierColor = Color.RED
        set(value) {
            field = value
            magnifierPaint.color = value
            handlePaint.color = value

            invalidateView()
        }

    /**
     * Screen-pixel width; drawMagnifier divides it by allScale because it strokes on a scaled
     * canvas.
     */
    var magnifierFrameWidth = 8F


    /**
     * Runs after the field initializers above, so magnifierColor and magnifierFrameWidth already
     * hold their defaults here.
     */
    init {
        wheelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheelPaint.style = Paint.Style.STROKE
        wheelPaint.isDither = true
        wheelPaint.strokeWidth = wheelStrokeWidth
        wheelPaint.isFilterBitmap = true

        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        circlePaint.color = Color.WHITE
        circlePaint.setShadowLayer(1f, 0f, 0f, 0x50000000)
        circlePaint.isDither = true
        circlePaint.strokeWidth = 2F
        circlePaint.style = Paint.Style.STROKE
        circlePaint.isFilterBitmap = true

        cursorPaint = Paint()
        cursorPaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.STROKE
            it.strokeJoin = Paint.Join.ROUND
            it.strokeCap = Paint.Cap.ROUND
            it.color = Color.BLACK
            it.strokeWidth = 2F
            it.textSize = 40f
        }

        axisPaint = Paint()
        axisPaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.STROKE
            it.strokeJoin = Paint.Join.ROUND
            it.strokeCap = Paint.Cap.ROUND
            it.color = Color.parseColor("#9900B5FF")
            it.strokeWidth = 2F
        }

        magnifierPaint = Paint()
        magnifierPaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.STROKE
            it.strokeJoin = Paint.Join.ROUND
            it.strokeCap = Paint.Cap.ROUND
            it.color = magnifierColor
            it.strokeWidth = magnifierFrameWidth
        }

        handlePaint = Paint()
        handlePaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.FILL
            it.strokeJoin = Paint.Join.ROUND
            it.strokeCap = Paint.Cap.ROUND
            it.color = magnifierColor
            it.strokeWidth = magnifierFrameWidth
        }


    }


    /**
     * Screen rectangle of the drawn bitmap: origin at (allTranX, allTranY), size is the fit size
     * times scale, e.g. centerWidth 1080 at scale 2 gives 2160 wide. The same boundRect instance
     * is overwritten and returned on every read.
     */
    val bound: RectF
        get() {
            val newW: Float = centerWidth * scale
            val newH: Float = centerHeight * scale

            boundPoint.x = allTranX + allScale * 0f
            boundPoint.y = allTranY + allScale * 0f
            var mapX: Float = boundPoint.x
            var mapY: Float = boundPoint.y
            val px: Float = (width / 2).toFloat()
            val py: Float = (height / 2).toFloat()
            if (0f % 360f == 0f) {
                boundPoint.x = mapX
                boundPoint.y = mapY
            } else {
                val rad = Math.toRadians(0f.toDouble()).toFloat()
                mapX -= px
                mapY -= py
                var x: Float = (mapX * Math.cos(rad.toDouble()) - mapY * sin(rad.toDouble())).toFloat()
                var y: Float = mapX * sin(rad.toDouble()).toFloat() + mapY * cos(rad.toDouble()).toFloat()
                x += px
                y += py
                boundPoint.x = x
                boundPoint.y = y
            }

            mapX = boundPoint.x
            mapY = boundPoint.y

            boundRect.set(mapX, mapY, mapX + newW, mapY + newH)
            return boundRect
        }


    /**
     * The ring takes the colour of the bitmap pixel under the cursor, or white when the cursor
     * maps outside the bitmap; white outlines frame the ring and a "＋" glyph marks the exact
     * point.
     */
    fun drawColorPicker(canvas: Canvas) {
        if (currentFun == Fun.COLOR_PICKER) {
            val x = toBitmapX(touchX)
            val y = toBitmapY(touchY)

            if (x < 0F || y < 0F || x >= bitmap.width || y >= bitmap.height) {
                wheelPaint.color = Color.WHITE
            } else {
                val color = bitmap.getPixel(x.toInt(), y.toInt())
                wheelPaint.setARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color))
            }

            val saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            magnifierBounds.set(
                touchX - wheelRadius, touchY - wheelRadius,
                touchX + wheelRadius, touchY + wheelRadius
            )
            canvas.drawOval(magnifierBounds, wheelPaint)

            canvas.drawCircle(touchX, touchY, wheelRadius + wheelStrokeWidth * 0.5f, circlePaint)
            canvas.drawCircle(touchX, touchY, wheelRadius - wheelStrokeWidth * 0.5f, circlePaint)

            // Half the glyph width, so the glyph is centred horizontally on touchX.
            val dx = cursorPaint.measureText("＋") / 2f
            // Vertical offset that centres the cursor glyph on the touch point
            val dy = cursorPaint.fontMetrics.let { (it.descent - it.ascent) / 2f - it.descent }

            canvas.drawText("＋", touchX - dx, touchY + dy, cursorPaint)

            canvas.restoreToCount(saveCount)
        }
    }


    /**
     * Draws in bitmap units under the same translate and scale as onDraw, clipped to the bitmap
     * bounds so the magnifier never draws past the image.
     */
    fun drawMagnifier(canvas: Canvas) {
        val saveCount = canvas.save()
        canvas.translate(allTranX, allTranY)
        canvas.scale(allScale, allScale)
        canvas.clipRect(0F, 0F, bitmap.width.toFloat(), bitmap.height.toFloat())

        // Keeps the on-screen stroke constant: 8 px at allScale 2 becomes 4 bitmap units, scaled
        // back to 8 px.
        magnifierPaint.strokeWidth = magnifierFrameWidth / allScale
        handlePaint.strokeWidth = magnifierFrameWidth / allScale
        canvas.drawCircle(magnifierX, magnifierY, magnifierRadius, magnifierPaint)
        // The connector line is drawn only when an edge point is returned.
        val p = GeometryUtil.circleEdgePoint(magnifierX, magnifierY, magnifierRadius, handleX, handleY)

        if (p != null) {
            canvas.drawLine(p.x, p.y, handleX, handleY, magnifierPaint)
        }

        // The magnifier disk is the clip, so the enlarged bitmap shows only inside it.
        circlePath.reset()
        circlePath.addCircle(magnifierX, magnifierY, magnifierRadius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(circlePath)

        canvas.scale(magnifierScale, magnifierScale)

        val x = magnifierX
        val y = magnifierY
        val x2 = handleX
        val y2 = handleY
        var offset = magnifierOffset / allScale

        // Point shown in the magnifier: the handle moved by the offset along the line from the magnifier centre
        val point = if (x == x2) {
            // A vertical centre-to-handle line has no finite slope, so the shift is applied
            // straight along y.
            if (y2 > y) {
                PointF(x2, y2 + offset)
            } else {
                PointF(x2, y2 - offset)
            }
        } else {
            val k = GeometryUtil.lineCoefficients(magnifierX, magnifierY, handleX, handleY)[0]
            // Degrees and back, so angle is atan(k) in radians; for a handle left of the centre
            // both components are negated, e.g. offset 10 and angle 0 give dx = -10.
            val angle = Math.toRadians(atan(k) * 180f / Math.PI)
            val dx: Float
            val dy: Float
            if (x2 < x) {
                dx = -offset * cos(angle).toFloat()
                dy = -offset * sin(angle).toFloat()
            } else {
                dx = offset * cos(angle).toFloat()
                dy = offset * sin(angle).toFloat()
            }
            PointF(x2 + dx, y2 + dy)
        }
        // After scaling by s, bitmap point p lands at s*(p - p + centre/s) = centre, e.g. s 1.5
        // and magnifierX 100 give a shift of 66.67 on top of -p, so the sampled point sits at the
        // magnifier centre.
        canvas.translate(-point.x + magnifierX / magnifierScale, -point.y + magnifierY / magnifierScale)
        canvas.drawBitmap(bitmap, 0F, 0F, null)
        // Drops the clip and magnification so the handle is drawn at normal bitmap scale.
        canvas.restore()
        canvas.drawCircle(handleX, handleY, handleRadius, handlePaint)
        canvas.restoreToCount(saveCount)
    }


    /**
     * Bitmap coordinates; the right and bottom edges count as inside, and a recycled bitmap
     * contains no points.
     */
    fun isPointInBitmap(x: Float, y: Float): Boolean {
        return if (bitmap.isRecycled) {
            false
        } else {
            !(x < 0 || y < 0 || x > bitmap.width || y > bitmap.height)
        }
    }


    /**
     * invalidate() is only allowed on the main thread; other threads use postInvalidate().
     */
    fun invalidateView() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }


    /**
     * The pivot is in bitmap units. Its screen position is taken before the scale changes and the
     * pan is solved so it stays there: base 1, no offset or pan, scale 1 to 2, pivot 100 gives
     * transX = 100 - 200 = -100, and 100*2 - 100 = 100. The requested scale is clamped to 0.2..10.
     */
    fun zoomAt(scale: Float, pivotX: Float, pivotY: Float) {
        var newScale = scale
        if (newScale < minScale) {
            newScale = minScale
        } else if (newScale > maxScale) {
            newScale = maxScale
        }
        val fixX = pivotX * allScale + allTranX
        val fixY = pivotY * allScale + allTranY

        this.scale = newScale

        transX = fixX - pivotX * allScale - offsetX
        transY = fixY - pivotY * allScale - offsetY

        invalidate()
    }


    /**
     * Sets the user pan directly, with no clamping.
     */
    fun translateTo(transX: Float, transY: Float) {
        this.transX = transX
        this.transY = transY
        invalidate()
    }

    /**
     * Fits the bitmap along its more constrained side: 2000x1000 in a 1000x1000 view gives ratios
     * 2 and 1, baseScale 0.5, a 1000x500 fit and offsetY 250. It needs a measured width and
     * height.
     */
    fun initLayout() {
        if (!bitmap.isRecycled) {
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            val widthRatio = bitmapWidth * 1F / width
            val heightRatio = bitmapHeight * 1F / height

            if (widthRatio > heightRatio) {
                baseScale = 1 / widthRatio
                centerWidth = width.toFloat()
                centerHeight = bitmapHeight * baseScale
            } else {
                baseScale = 1 / heightRatio
                centerWidth = bitmapWidth * baseScale
                centerHeight = height.toFloat()
            }

            offsetX = (width - centerWidth) / 2F
            offsetY = (height - centerHeight) / 2F
        }

        touchX = width * 0.5f
        touchY = height * 0.5f

        // Divides the current values, so each call shrinks them again; setBitmap restores the
        // pixel defaults before calling it.
        magnifierRadius /= allScale

        magnifierX /= allScale
        magnifierY /= allScale

        handleRadius /= allScale

        handleX /= allScale
        handleY /= allScale
    }


    /**
     * Inverse of the draw mapping: x = (screenX - allTranX) / allScale.
     */
    fun toBitmapX(touchX: Float): Float {
        return (touchX - allTranX) / allScale
    }

    fun toBitmapY(touchY: Float): Float {
        return (touchY - allTranY) / allScale
    }


    /**
     * getPixel throws for coordinates outside the bitmap, and the catch then reports white,
     * matching the white ring drawColorPicker shows there.
     */
    fun pickColor() {
        try {
            val x = toBitmapX(touchX)
            val y = toBitmapY(touchY)
            val color = bitmap.getPixel(x.toInt(), y.toInt())
            val pickColor = Color.argb(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color))
            onColorSelectedListener?.invoke(pickColor)
        } catch (e: Exception) {
            onColorSelectedListener?.invoke(Color.WHITE)
        }
    }

    /**
     * Restores the magnifier and handle pixel defaults; the re-layout runs now only if the size is
     * known, otherwise the first onSizeChanged does it.
     */
    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        magnifierRadius = 100F
        magnifierX = 100F
        magnifierY = 100F

        handleRadius = 20F
        handleX = 300F
        handleY = 300F


        if (sizeInitialized) {
            initLayout()
        }
        invalidateView()
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /**
     * Translation reads and writes go to the user pan, so setting translationX/Y moves the bitmap
     * inside the view rather than moving the view.
     */
    override fun getTranslationX(): Float {
        return transX
    }

    override fun getTranslationY(): Float {
        return transY
    }

    override fun setTranslationX(transX: Float) {
        this.transX = transX
        invalidate()
    }

    override fun setTranslationY(transY: Float) {
        this.transY = transY
        invalidate()
    }

    /**
     * Bitmap first, then magnifier, then colour picker on top.
     */
    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        try {
            val saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.translate(allTranX, allTranY)
            canvas.scale(allScale, allScale)
            canvas.drawBitmap(bitmap, 0F, 0F, null)
            canvas.restoreToCount(saveCount)

            drawMagnifier(canvas)
            drawColorPicker(canvas)

        } catch (e: Exception) {

        }
    }

    /**
     * Only the first size fits the bitmap; later size changes keep the existing layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!sizeInitialized) {
            initLayout()
            sizeInitialized = true
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // editMode is true only while a single pointer is down.
            editMode = event.pointerCount < 2

            val result = if (touchDetectors[currentFun] != null) {
                touchDetectors[currentFun]!!.onTouchEvent(event)
            } else {
                defaultTouchDetector.onTouchEvent(event)
            }

            return result
        }

        // A null event is reported as not handled.
        return false
    }

}
