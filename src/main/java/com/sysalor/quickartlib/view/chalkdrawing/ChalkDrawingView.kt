/*
 * Shows a bitmap fitted and centred in the view, layered with a mutable copy, a transparent mask
 * and a board bitmap blended with SCREEN, all under one shared pan and zoom transform.
 * onSizeChanged computes the fit scale and the centring origin. zoomAt, moveTo and the translation
 * setters change the user zoom and pan, and every layer is drawn through allTranX, allTranY and
 * allScale. Touch events go to the handler in detectorMap for the current Fun, or else to a
 * default detector with long press enabled. toCanvasX and toCanvasY map a touch to bitmap
 * coordinates 200 px above the finger, where the brush ring is drawn.
 */
package com.sysalor.quickartlib.view.chalkdrawing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.sysalor.quickartlib.view.touch.FunTouchHandler
import com.sysalor.quickartlib.view.touch.TouchDetector2
import kotlin.math.cos
import kotlin.math.sin

/**
 * The bitmap passed in is kept as sourceBitmap and also sets the size of the mask and the board,
 * so all layers share its pixel dimensions.
 */
class ChalkDrawingView(context: Context, bitmap: Bitmap) : View(context, null, 0), LifecycleObserver {

    /**
     * This pan is added to originX and originY; getTranslationX/Y return it and setTranslationX/Y
     * change it.
     */
    private var translationOffsetX: Float = 0f
    private var translationOffsetY: Float = 0f

    private var showTouch = false
    private var sizeInitialized = false

    var centerWidth = 0f
        private set
    var centerHeight = 0f
        private set

    /**
     * Left and top offsets that centre the fitted image; they are set in onSizeChanged.
     */
    private var originX = 0f
    private var originY = 0f

    /**
     * Last touch position in view pixels; it is reset to the view centre on every size change.
     */
    var touchX = 0f
    var touchY = 0f

    /**
     * Screen pixels between the finger and the point it edits; this is not divided by the zoom.
     */
    private val verticalOffset = 200f

    private val minScale = 0.2f
    private val maxScale = 10f

    /**
     * User zoom on top of baseScale; zoomAt keeps it between 0.2 and 10.
     */
    var scale = 1f
        private set

    private val strokePaint = Paint()

    val featherSize = 25f

    private val boardPaint = Paint()

    /**
     * Values below 40 are raised to 40, so 30 becomes 40; the ring around the touch uses radius
     * brushSize / 2 + 20, which is 45 for a size of 50.
     */
    var brushSize = 50f
        set(value) {
            field = value.let {
                if (it < 40f) {
                    40f
                } else {
                    value
                }
            }
            invalidateSafely()
        }

    /**
     * Scale that fits the whole bitmap inside the view; it is computed in onSizeChanged.
     */
    private var baseScale = 1f

    /**
     * Starts empty; a handler registered for a Fun takes the place of the default detector while
     * that Fun is current.
     */
    val detectorMap = hashMapOf<Fun, FunTouchHandler>()

    var editMode = true
    var justDrawOriginal = false

    //是否在滚动
    var scrolling = false

    private var currentFun = Fun.DEFAULT

    private val boundRect = RectF()

    private val boundCoords = PointF()

    private val boardMatrix = Matrix()

    var longPress = MutableLiveData<Boolean>()

    lateinit var sourceBitmap: Bitmap
        private set
    private lateinit var imageBitmap: Bitmap
    /**
     * Transparent at the start and the same size as the bitmap; maskCanvas draws into it.
     */
    private lateinit var maskBitmap: Bitmap
    lateinit var maskCanvas: Canvas
        private set
    private lateinit var boardBitmap: Bitmap

    private lateinit var defaultTouchDetector: TouchDetector2

    init {
        // A software layer makes the board's SCREEN blend combine with the pixels this view has
        // already drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        sourceBitmap = bitmap
        imageBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)

        maskBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        maskCanvas = Canvas(maskBitmap)
        maskCanvas.drawColor(Color.TRANSPARENT)

        boardBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )

        //默认操作
        defaultTouchDetector = TouchDetector2(context, ChalkDrawingGestureListener(this))
        defaultTouchDetector.gestureDetector.setIsLongpressEnabled(true)

        strokePaint.color = Color.parseColor("#9900B5FF")
        strokePaint.style = Paint.Style.STROKE
        strokePaint.isAntiAlias = true
        strokePaint.strokeWidth = 2f

        boardPaint.isAntiAlias = true
        boardPaint.isDither = true
        boardPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
    }

    /**
     * Layers are drawn from the bottom up: source, image copy, mask, then the board blended with
     * SCREEN, each under the same translate and scale.
     */
    fun drawAll(canvas: Canvas) {
        if (justDrawOriginal) {
            drawSource(canvas)
            return
        }

        drawSource(canvas)

        var saveCount = canvas.save()
        canvas.translate(allTranX, allTranY)
        canvas.scale(allScale, allScale)
        canvas.drawBitmap(imageBitmap, 0f, 0f, null)
        canvas.restoreToCount(saveCount)

        saveCount = canvas.save()
        canvas.translate(allTranX, allTranY)
        canvas.scale(allScale, allScale)
        canvas.drawBitmap(maskBitmap, 0f, 0f, null)
        canvas.restoreToCount(saveCount)

        saveCount = canvas.save()
        canvas.translate(allTranX, allTranY)
        canvas.scale(allScale, allScale)
        // boardMatrix first stretches the board to the source bitmap's size, so the board lines up
        // with the other layers.
        canvas.drawBitmap(boardBitmap, boardMatrix, boardPaint)

        canvas.restoreToCount(saveCount)

        // The ring sits verticalOffset above the finger, at the point that toCanvasY maps to.
        if (showTouch) {//绘制笔触范围
            saveCount = canvas.save()
            strokePaint.style = Paint.Style.STROKE
            canvas.drawCircle(
                touchX,
                touchY - verticalOffset,
                brushSize / 2 + 20,
                strokePaint
            )
            canvas.restoreToCount(saveCount)
        }

        // This small dot marks the finger itself.
        if (showTouch) { //画触点
            saveCount = canvas.save()
            strokePaint.style = Paint.Style.FILL
            canvas.drawCircle(touchX, touchY, 10f, strokePaint)
            canvas.restoreToCount(saveCount)
        }
    }

    fun drawSource(canvas: Canvas) {
        val saveCount = canvas.save()
        canvas.translate(allTranX, allTranY)
        canvas.scale(allScale, allScale)
        canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
        canvas.restoreToCount(saveCount)
    }

    private fun invalidateSafely() {
        // invalidate may only be called on the main thread; other threads use postInvalidate.
        if (Looper.myLooper() === Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /***
     * 以指定点为中心缩放
     */
    fun zoomAt(scale: Float, pivotX: Float, pivotY: Float) {
        // Example: a requested scale of 15 becomes 10, and 0.1 becomes 0.2.
        val tmpScale = if (scale < minScale) {
            minScale
        } else if (scale > maxScale) {
            maxScale
        } else {
            scale
        }

        // Net effect: the offset changes by (old allScale - new allScale) * pivot, so the bitmap
        // point at the pivot stays at the same screen spot. Example with baseScale 1 and zoom
        // going from 1 to 2 at pivot 100: the offset goes from 0 to -100, and -100 + 2 * 100 keeps
        // that point 100 px from the origin.
        var newTranslationX = allTranX + allScale * pivotX
        var newTranslationY = allTranY + allScale * pivotY

        // allScale, as read below, already uses the new scale.
        this.scale = tmpScale

        newTranslationX = newTranslationX + allScale * (-pivotX) - originX
        newTranslationY = newTranslationY + allScale * (-pivotY) - originY

        translationOffsetX = newTranslationX
        translationOffsetY = newTranslationY

        invalidate()
    }

    val allScale: Float
        get() {
            return scale * baseScale
        }

    val allTranX: Float get() = originX + translationOffsetX
    val allTranY: Float get() = originY + translationOffsetY

    /**
     * Screen rectangle of the image at the current pan and zoom; the same RectF is reused and
     * overwritten on each call.
     */
    val bound: RectF
        get() {
            // centerWidth * scale equals the bitmap width times allScale.
            val w = centerWidth * scale
            val h = centerHeight * scale
            val x = 0f * allScale + allTranX
            val y = 0f * allScale + allTranY

            val leftTop = boundCoords
            leftTop.x = x
            leftTop.y = y

            val cx = (width / 2).toFloat()
            val cy = (height / 2).toFloat()

            if (0f % 360f == 0f) {
                leftTop.x = x
                leftTop.y = y
            } else {
                val x0 = (x - cx).toDouble()
                val y0 = (y - cy).toDouble()
                val f = (0f * Math.PI / 180f).toFloat().toDouble()
                leftTop.x = (x0 * cos(f) - y0 * sin(f) + cx).toFloat()
                leftTop.y = (x0 * sin(f) + y0 * cos(f) + cy).toFloat()
            }

            val left = leftTop.x
            val top = leftTop.y
            boundRect.set(left, top, left + w, top + h)

            return boundRect
        }

    fun toCanvasX(touchX: Float): Float {
        // Inverse of the draw transform: a view x of allTranX maps to bitmap x 0.
        return (touchX - allTranX) / allScale
    }

    fun toCanvasY(touchY: Float): Float {
        // Subtracting verticalOffset maps to the point under the brush ring, not under the finger;
        // for example, touchY 700, allTranY 100 and allScale 2 give (700 - 100 - 200) / 2 = 200.
        return (touchY - allTranY - verticalOffset) / allScale
    }

    fun updateBoard(boardBitmap: Bitmap) {
        this.boardBitmap = boardBitmap
        boardMatrix.reset()
        // Example: a source 1000 px wide and a board 500 px wide give sx = 2.
        val sx = sourceBitmap.width * 1f / boardBitmap.width
        val sy = sourceBitmap.height * 1f / boardBitmap.height
        boardMatrix.postScale(sx, sy)
        invalidateSafely()
    }

    /**
     * Picks which detectorMap entry gets touches.
     */
    fun setFun(currentFun: ChalkDrawingView.Fun) {
        this.currentFun = currentFun
    }

    fun setShowTouch(value: Boolean) {
        showTouch = value
        invalidateSafely()
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return

        try {
            drawAll(canvas)
        } catch (exception: Exception) {
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!sizeInitialized) {
            sizeInitialized = true
        }

        if (!sourceBitmap.isRecycled) {
            val bitmapWidth = sourceBitmap.width
            val bitmapHeight = sourceBitmap.height

            // Example: a 2000x1000 bitmap in a 1000x1000 view gives ratios 2 and 1, so baseScale
            // is 0.5, the image shows at 1000x500 and originY is 250.
            val widthRatio = bitmapWidth * 1f / width
            val heightRatio = 1f * bitmapHeight / height
            if (widthRatio > heightRatio) {
                baseScale = 1 / (bitmapWidth * 1f / width)
                centerWidth = width * 1f
                centerHeight = bitmapHeight * baseScale
            } else {
                baseScale = 1 / (bitmapHeight * 1f / height)
                centerWidth = bitmapWidth * baseScale
                centerHeight = height * 1f
            }

            // These offsets centre the fitted image along the axis it does not fill.
            originX = (width - centerWidth) / 2f
            originY = (height - centerHeight) / 2f
        }
        touchX = width / 2f
        touchY = height / 2f
        invalidateSafely()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // Two or more pointers turn edit mode off, as for a pinch.
            editMode = event.pointerCount < 2
            val detector = detectorMap[currentFun]
            return if (detector != null) {
                detector.onTouchEvent(event)
            } else {
                defaultTouchDetector.onTouchEvent(event)
            }
        }
        return false
    }

    enum class Fun {
        DEFAULT,
        ERASER,
        RESTORE
    }

    /**
     * This reports the pan offset instead of the View property, so translation set through these
     * accessors moves the content inside the view, not the view itself.
     */
    override fun getTranslationX(): Float {
        return translationOffsetX
    }

    override fun getTranslationY(): Float {
        return translationOffsetY
    }

    /**
     * Replaces both pan offsets at once, without clamping.
     */
    fun moveTo(transX: Float, transY: Float) {
        translationOffsetX = transX
        translationOffsetY = transY
        invalidate()
    }

    override fun setTranslationX(translationX: Float) {
        translationOffsetX = translationX
        invalidate()
    }

    override fun setTranslationY(translationY: Float) {
        translationOffsetY = translationY
        invalidate()
    }
}
