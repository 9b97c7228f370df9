/*
 * Shows a source bitmap fitted and centred in the view, with optional below and above layers drawn
 * over it. All layers share one pan and zoom. onSizeChanged sets the fit scale and the centring
 * offset. scaleAt and setTranslation change the user zoom and pan on top of those. Drawing and
 * toImageX/toImageY all use allTranX/allTranY and allScale, so screen and image coordinates stay
 * matched. setBitmaps builds drawMatrix so the layers cover the source area. Touches go to the
 * detectorMap handler for the current Fun, or else to the default detector.
 */
package com.sysalor.quickartlib.view.spiral

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.withSave
import com.sysalor.quickartlib.view.touch.FunTouchHandler
import com.sysalor.quickartlib.view.touch.TouchDetector2
import java.util.HashMap
import kotlin.math.cos
import kotlin.math.sin

class SpiralView(context: Context, bitmap: Bitmap) : View(context, null, 0) {
    enum class Fun {DEFAULT, MOVE}

    /* (渲染)最原始bitmap */
    var sourceBitmap: Bitmap
        private set
    /* (渲染)最终merge bitmap */
    var compositeBitmap: Bitmap

    /**
     * When true, drawComposite draws only the source and skips the composite and both layers.
     */
    private var justDrawOriginal = false

    private var offsetX = 0f
    private var offsetY = 0f

    var scrolling = false

    var belowBitmap: Bitmap? = null
    var aboveBitmap: Bitmap? = null

    private var sizeInitialized = false

    /**
     * On-screen size of the source at fit scale with user scale 1; set in onSizeChanged.
     */
    var centerWidth  = 0f
        private set
    var centerHeight = 0f
        private set

    /**
     * Centring offset from onSizeChanged; transX/transY are the user pan added on top of it.
     */
    private var baseTranX = 0f
    private var baseTranY = 0f
    private var transY = 0f
    private var transX = 0f

    private var currentFun = Fun.DEFAULT
    val drawMatrix = Matrix()
    /**
     * Maps image pixels to view pixels at user scale 1.
     */
    private var fitScale = 1f

    private val minScale = 0.2f
    private val maxScale = 10.0f

    var scale = 1.0f
        private set

    /**
     * Total image-to-screen scale; for example, fitScale 0.5 times scale 2 gives 1.
     */
    val allScale: Float get() = fitScale * scale
    val featherSize = 25f

    /**
     * Handlers keyed by mode; a mode with no entry falls back to defaultTouchDetector.
     */
    val detectorMap: HashMap<Fun, FunTouchHandler> = HashMap()
    private val defaultTouchDetector: TouchDetector2
    var editMode = true

    private val drawRect: RectF = RectF()

    private val boundRect = RectF()
    /**
     * Returns the shared boundRect, which each call overwrites. Its top-left is (allTranX,
     * allTranY) and its size is centerWidth*scale by centerHeight*scale, which is the source size
     * times allScale.
     */
    fun getBound(): RectF {
        val wf = centerWidth * scale
        val hf = centerHeight * scale
        coords.x = allTranX + allScale * 0f
        coords.y = allTranY + allScale * 0f

        var stickerX: Float
        var stickerY: Float
        val x0 = coords.x
        val y0 = coords.y
        val cx = (width / 2).toFloat()
        val cy = (height / 2).toFloat()

        val rotationAngle = 0f
        if (rotationAngle % 360 == 0f) {
            stickerX = x0
            stickerY = y0
        } else {
            val theta = (rotationAngle * Math.PI / 180).toFloat()
            stickerX = ((x0 - cx) * cos(theta.toDouble()) - (y0 - cy) * sin(theta.toDouble()) + cx).toFloat()
            stickerY = ((x0 - cx) * sin(theta.toDouble()) + (y0 - cy) * cos(theta.toDouble()) + cy).toFloat()
        }

        coords.x = stickerX
        coords.y = stickerY
        // Sets left, top, right and bottom in that order.
        boundRect[coords.x, coords.y, coords.x + wf] = coords.y + hf

        return boundRect
    }

    private val coords = PointF()

    /**
     * Draws source, below layer, composite and above layer in that order, so each later draw
     * covers the earlier ones.
     */
    fun drawComposite(canvas: Canvas) {
        if (justDrawOriginal) {
            drawSource(canvas)
            return
        }

        // draw源图片
        drawSource(canvas)

        if (belowBitmap != null) {
            canvas.withSave {
                canvas.translate(allTranX, allTranY)
                canvas.scale(allScale, allScale)
                // Clips to image bounds because drawMatrix may enlarge the layer past the source
                // edges.
                canvas.clipRect(0, 0, compositeBitmap.width, compositeBitmap.height)
                canvas.drawBitmap(belowBitmap!!, drawMatrix, null)
            }
        }

        canvas.withSave {
            canvas.translate(allTranX, allTranY)
            canvas.scale(allScale, allScale)

            canvas.drawBitmap(compositeBitmap, 0f, 0f, null)
        }

        if (aboveBitmap != null) {
            canvas.withSave {
                canvas.translate(allTranX, allTranY)
                canvas.scale(allScale, allScale)
                canvas.clipRect(0, 0, compositeBitmap.width, compositeBitmap.height)
                canvas.drawBitmap(aboveBitmap!!, drawMatrix, null)
            }
        }
    }

    fun drawSource(canvas: Canvas) {
        canvas.withSave {
            canvas.translate(allTranX, allTranY)
            canvas.scale(allScale, allScale)

            canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
        }
    }

    val allTranX: Float get() {
        return baseTranX + transX
    }

    val allTranY: Float get() {
        return baseTranY + transY
    }

    fun refresh() {
        // invalidate is used only on the main thread; other threads use postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * @param scale 加上该图层自身的缩放，最终Scale
     * @param pivotX 中心点的imageX
     * @param pivotY 中心点的imageY
     */
    fun scaleAt(scale: Float, pivotX: Float, pivotY: Float) {
        // The requested scale is clamped, so 12 becomes 10 and 0.1 becomes 0.2.
        val newScale = when {
            scale < minScale -> minScale
            scale > maxScale -> maxScale
            else -> scale
        }

        /* 中心点imageX */
        val atImageX = pivotX * allScale
        // Finds where the pivot is on screen before the change, then solves transX so the same
        // image point stays there. With fitScale 1, base 0, scale 1 and pivot 100: touchX is 100,
        // and at new scale 2, transX is 100 - 200 = -100.
        val touchX = atImageX + allTranX
        val atImageY = pivotY * allScale
        val touchY = atImageY + allTranY

        this.scale = newScale
        transX = touchX - pivotX * allScale - baseTranX
        transY = touchY - pivotY * allScale - baseTranY

        invalidate()
    }


    fun setTranslation(transX: Float, transY: Float) {
        this.transX = transX
        this.transY = transY
        invalidate()
    }

    /**
     * Inverse of the draw transform: screen x 150, allTranX 50 and allScale 2 give image x 50.
     */
    fun toImageX(touchX: Float): Float {
        return (touchX - allTranX) / allScale
    }

    fun toImageY(touchY: Float): Float {
        // 与绘制使用相同的平移
        return (touchY - allTranY) / allScale
    }

    /**
     * Returns the internal pan rather than the View property; the setters likewise never move the
     * View itself.
     */
    override fun getTranslationX(): Float {
        return transX
    }

    override fun getTranslationY(): Float {
        return transY
    }

    init {
        val deltaPaint = Paint()
        val blurPaint = Paint()

        sourceBitmap = bitmap

        // Blank ARGB_8888 bitmap of the source's size, drawn directly over the source.
        compositeBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)

        val gestureListener = SpiralGestureListener(this)
        defaultTouchDetector = TouchDetector2(context, gestureListener)
        defaultTouchDetector.gestureDetector.setIsLongpressEnabled(true)
    }

    fun setBitmaps(materialBelow: Bitmap, materialAbove: Bitmap) {
        belowBitmap = materialBelow
        aboveBitmap = materialAbove

        drawMatrix.reset()
        offsetX = 0f
        offsetY = 0f

        // The above bitmap's size sets the matrix that both layers share.
        val belowWidth = materialAbove.width
        val belowHeight = materialAbove.height
        val bgWidth = sourceBitmap.width
        val bgHeight = sourceBitmap.height

        var newBelowWidth = bgWidth * 1f
        // Matches the source width while keeping the layer's aspect ratio. Source 1000x800 with a
        // 500x500 layer gives 1000x1000, scale 2, translate (0,-100).
        var newBelowHeight = newBelowWidth / (belowWidth * 1f / belowHeight)
        // If the result is too short it grows to the source height. A 1000x500 layer on 1000x800
        // becomes 1600x800, translate (-300,0).
        if (newBelowHeight < bgHeight) {
            newBelowWidth *= bgHeight / newBelowHeight
            newBelowHeight = 1f * bgHeight
        }
        drawMatrix.postScale(newBelowWidth / belowWidth, newBelowHeight / belowHeight)
        drawRect[0f, 0f, newBelowWidth] = newBelowHeight
        val translateX = (bgWidth - newBelowWidth) / 2f
        val translateY = (bgHeight - newBelowHeight) / 2f
        drawMatrix.postTranslate(translateX, translateY)
        drawRect.offset(translateX, translateY)

        refresh()
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return

        // Any exception thrown while drawing is caught and ignored.
        try {
            drawComposite(canvas)
        } catch (e: Exception) {
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!sizeInitialized) {
            sizeInitialized = true
        }

        // A recycled source leaves the previous fit values unchanged.
        if (!sourceBitmap.isRecycled) {
            val imageWidth = sourceBitmap.width
            val imageHeight = sourceBitmap.height
            val scaleX: Float = 1f * imageWidth / width
            val scaleY: Float = 1f * imageHeight / height

            // Fits the tighter axis. A 2000x1000 image in a 1000x1000 view gives fitScale 0.5,
            // centerHeight 500 and baseTranY 250.
            if (scaleX > scaleY) {
                fitScale = 1 / scaleX
                centerWidth = width.toFloat()
                centerHeight = imageHeight * fitScale
            } else {
                fitScale = 1 / scaleY
                centerWidth = imageWidth * fitScale
                centerHeight = height.toFloat()
            }

            baseTranX = (width - centerWidth) / 2f
            baseTranY = (height - centerHeight) / 2f
        }

        refresh()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false

        // True only for single-pointer events; it is set before dispatch so handlers see the
        // current value.
        editMode = event.pointerCount < 2
        val detector = detectorMap[currentFun]
        return detector?.onTouchEvent(event) ?: defaultTouchDetector.onTouchEvent(event)
    }

    /**
     * Causes no redraw; it takes effect on the next touch event.
     */
    fun setFun(currentFun: Fun) {
        this.currentFun = currentFun
    }

    fun setJustDrawOriginal(isJustDrawOriginal: Boolean) {
        justDrawOriginal = isJustDrawOriginal
    }

    override fun setTranslationX(transX: Float) {
        this.transX = transX
        invalidate()
    }

    fun setTouchX(touchX: Float) {
    }

    override fun setTranslationY(transY: Float) {
        this.transY = transY
        invalidate()
    }

    fun setTouchY(touchY: Float) {
    }
}
