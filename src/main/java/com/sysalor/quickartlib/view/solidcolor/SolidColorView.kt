/*
 * Shows a picture as three stacked bitmaps under one pan-and-zoom transform: the source, a working
 * copy that a colour layer is drawn into, and a transparent mask that other code paints through
 * maskCanvas. onSizeChanged fits the picture into the view by computing baseScale and centering
 * offsets. scaleAt and translateTo then add the user zoom and pan on top of that fit. Touches go
 * to the handler registered for the current Fun, or to a default detector. toImageX and toImageY
 * map screen points back to picture pixels.
 */
package com.sysalor.quickartlib.view.solidcolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.sysalor.quickartlib.view.solidcolor.layer.SolidColorLayer
import com.sysalor.quickartlib.view.touch.FunTouchHandler
import com.sysalor.quickartlib.view.touch.TouchDetector2
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The passed bitmap becomes sourceBitmap; the second init block copies it for the working layer
 * and creates the mask at its size.
 */
class SolidColorView(
    context: Context,
    bitmap: Bitmap
) : View(context, null, 0) {
    /**
     * When true, drawContent adds the brush outline above the finger and a small dot at the finger
     * itself.
     */
    var showTouch = false

    var scrolling = false

    private var sizeInitialized = false

    /**
     * Displayed picture size at user scale 1, set by onSizeChanged; one of the pair equals the
     * view's own width or height.
     */
    var centerWidth = 0F
        private set
    var centerHeight = 0F
        private set

    /**
     * Centering margins from onSizeChanged, kept apart from the user pan; allTranX and allTranY
     * add the two together.
     */
    private var offsetX = 0F

    private var offsetY = 0F

    var touchX = 0F

    var touchY = 0F

    /**
     * Converts picture pixels to screen pixels: the fit scale times the user zoom.
     */
    val allScale: Float
        get() = baseScale * scale

    val allTranX: Float
        get() = offsetX + transX

    val allTranY: Float
        get() = offsetY + transY

    enum class Fun {
        DEFAULT, ERASER, RESTORE
    }

    private var currentFun = Fun.DEFAULT

    fun setFun(currentFun: Fun) {
        this.currentFun = currentFun
    }

    /**
     * 恢复和擦除的大小
     */
    var brushSize: Float = 50f
        set(value) {
            // Values below 40 are raised to 40, so setting 10 stores 40; larger values pass
            // unchanged.
            field = if (value < 40) 40f else value
            invalidateView()
        }


    private var baseScale = 1f

    /**
     * Both the hint circle and toImageY shift by this many screen pixels, so the edited spot is
     * drawn and mapped above the touch point.
     */
    private val verticalOffset = 200f


    private var paint = Paint()

    //缩放
    private val minScale = 0.2f
    private val maxScale = 10f
    var scale = 1f
        private set

    private var transY: Float = 0f
    private var transX: Float = 0f

    /**
     * Overridden without calling super, so these properties move the drawn content inside the view
     * instead of moving the view; the setters redraw.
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

    val featherSize = 80f

    // 工作模式，处理不同模式下的触摸
    val detectorMap: HashMap<Fun, FunTouchHandler> = HashMap()

    /**
     * Set on each touch event: true with one pointer, false while two or more are down.
     */
    var editMode = true

    init {
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    lateinit var sourceBitmap: Bitmap
        private set

    private lateinit var workBitmap: Bitmap

    private lateinit var maskBitmap: Bitmap

    /**
     * Draws into maskBitmap; whatever is painted here shows on screen after a redraw and is
     * included in drawResult.
     */
    lateinit var maskCanvas: Canvas
        private set

    private lateinit var solidColorLayer: SolidColorLayer

    /** Tints the grey layer with the picked colour. */
    fun setColor(color: Int) {
        // The colour is set before drawTo so workBitmap is repainted with it; the mask is left as
        // it is.
        solidColorLayer.color = color
        solidColorLayer.drawTo(workBitmap)
        invalidateView()
    }

    /** The result, drawn into [target] (the picture's size): the grey layer with the painted colours on it. */
    fun drawResult(target: Bitmap) {
        // Both layers are drawn at the origin without the view transform, so target must match the
        // picture's pixel size; the source bitmap is not drawn.
        val canvas = Canvas(target)
        canvas.drawBitmap(workBitmap, 0F, 0F, null)
        canvas.drawBitmap(maskBitmap, 0F, 0F, null)
    }

    /**
     * 获取变换后的图片边界
     */
    private val boundRect = RectF()
    private val coords = PointF()
    /**
     * Screen rectangle of the displayed picture: its origin is the combined pan, its size is
     * centerWidth/centerHeight times the user zoom. The same RectF is returned on every read and
     * overwritten by the next one.
     */
    val bound: RectF
        get() {
            val width = centerWidth * scale
            val height = centerHeight * scale

            coords.x = allTranX + 0 * allScale
            coords.y = allTranY + 0 * allScale

            // At 0 degrees rotatePoint returns at once, leaving coords unchanged.
            rotatePoint(coords, 0f)

            boundRect.set(
                coords.x, coords.y, coords.x + width, coords.y + height
            )
            return boundRect
        }


    private fun rotatePoint(point: PointF, degrees: Float) {
        // Multiples of 360 leave the point in place, so the trigonometry is skipped.
        if (degrees % 360 == 0f) {
            return
        }

        val centerPoint = PointF((width / 2).toFloat(), (height / 2).toFloat())
        val rad = (degrees * PI / 180).toFloat()
        val cosRad = cos(rad.toDouble())
        val sinRad = sin(rad.toDouble())
        val x = point.x.toDouble()
        val y = point.y.toDouble()
        // Rotation about the view centre: at 90 degrees around (50,50), the point (100,50) becomes
        // (50,100).
        val nx = centerPoint.x + (x - centerPoint.x) * cosRad - (y - centerPoint.y) * sinRad
        val ny = centerPoint.y + (x - centerPoint.x) * sinRad + (y - centerPoint.y) * cosRad
        point.x = nx.toFloat()
        point.y = ny.toFloat()
    }

    /**
     * While true, drawContent skips workBitmap so the source shows under the mask; as
     * LiveData.setValue, setLongPress must run on the main thread.
     */
    val longPress = MutableLiveData<Boolean>()

    /**
     * Layers are drawn bottom to top under the same translate-then-scale, so picture pixel (px,py)
     * lands at (allTranX + px*allScale, allTranY + py*allScale); the touch hints come last, in
     * plain screen coordinates.
     */
    private fun drawContent(canvas: Canvas) {

        //绘制原始图片
        drawSourceBitmap(canvas)

        val longPressValue = longPress.value
        if (longPressValue != true) {
            //绘制工作中的图片
            val workSave = canvas.save()
            canvas.translate(allTranX, allTranY)
            canvas.scale(allScale, allScale)
            canvas.drawBitmap(workBitmap, 0F, 0F, null)
            canvas.restoreToCount(workSave)
        }
        //绘制蒙版
        val maskSave = canvas.save()
        canvas.translate(allTranX, allTranY)
        canvas.scale(allScale, allScale)
        canvas.drawBitmap(maskBitmap, 0F, 0F, null)
        canvas.restoreToCount(maskSave)

        //绘制触摸提示
        if (showTouch) {
            val hintSave = canvas.save()
            paint.style = Paint.Style.STROKE
            // The radius is half the brush plus 20 in screen pixels, so it does not follow the
            // zoom.
            canvas.drawCircle(touchX, touchY - verticalOffset, brushSize / 2 + 20, paint)
            canvas.restoreToCount(hintSave)
        }

        //绘制触摸点
        if (showTouch) {
            val pointSave = canvas.save()
            paint.style = Paint.Style.FILL
            canvas.drawCircle(touchX, touchY, 5F, paint)
            canvas.restoreToCount(pointSave)
        }
    }

    private fun drawSourceBitmap(canvas: Canvas) {
        val save = canvas.save()
        canvas.translate(allTranX, allTranY)
        canvas.scale(allScale, allScale)
        canvas.drawBitmap(sourceBitmap, 0F, 0F, null)
        canvas.restoreToCount(save)
    }

    fun invalidateView() {
        // invalidate() must run on the UI thread, and postInvalidate() is used from any other
        // thread, so brushSize and setColor work from either.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            try {
                //绘制
                drawContent(this)
            } catch (e: Exception) {
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!sizeInitialized) {
            sizeInitialized = true
        }

        // The fit is computed only for a live source; with a recycled bitmap the previous fit
        // stays and the view just redraws.
        if (!sourceBitmap.isRecycled) {
            val w = sourceBitmap.width
            val h = sourceBitmap.height

            // Fits by the larger ratio: a 2000x1000 picture in a 1000x1000 view gives ratioX 2 >
            // ratioY 1, so baseScale 0.5, centerWidth 1000, centerHeight 500, offsetX 0 and
            // offsetY 250.
            val ratioX = w * 1f / width
            val ratioY = h * 1f / height
            if (ratioX > ratioY) {
                baseScale = 1 / ratioX
                centerWidth = width.toFloat()
                centerHeight = h * baseScale
            } else {
                baseScale = 1 / ratioY
                centerWidth = w * baseScale
                centerHeight = height.toFloat()
            }

            offsetX = (width - centerWidth) / 2
            offsetY = (height - centerHeight) / 2

            // The touch point resets to the view centre on every size change.
            touchX = width * 0.5F
            touchY = height * 0.5F

        }

        invalidateView()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            editMode = pointerCount < 2

            // A handler registered for the current Fun takes the event; otherwise the default
            // detector built in init does.
            val touchDetector = detectorMap[currentFun]
            return if (touchDetector != null) {
                touchDetector.onTouchEvent(this)
            } else {
                defaultTouchDetector.onTouchEvent(this)
            }

        }
        return false
    }

    /**
     * pivotX/pivotY are picture coordinates. Their screen position is recorded, the clamped zoom
     * is applied, and the pan is solved so the point stays put. E.g. with baseScale 0.5, no pan or
     * offset and scale 1, pivot 100 sits at 50; at scale 2 allScale is 1, transX becomes 50-100 =
     * -50, and -50+100 is still 50.
     */
    fun scaleAt(scale: Float, pivotX: Float, pivotY: Float) {
        var temp = scale
        // Keeps the user zoom within 0.2 to 10.
        if (temp < minScale) {
            temp = minScale
        } else if (temp > maxScale) {
            temp = maxScale.toFloat()
        }

        val tempOldX = allTranX + allScale * pivotX
        val tempOldY = allTranY + allScale * pivotY

        this.scale = temp

        // offsetX is subtracted because allTranX adds it back.
        transX = tempOldX + allScale * -pivotX - offsetX
        transY = tempOldY + allScale * -pivotY - offsetY

        invalidate()
    }

    fun setLongPress(value: Boolean) {
        longPress.value = value
    }

    /**
     * 位移
     * @param x
     * @param y
     */
    fun translateTo(x: Float, y: Float) {
        // Replaces the user pan outright; the centering offsets still apply on top of it.
        transX = x
        transY = y

        invalidate()
    }

    fun toImageX(x: Float): Float {
        // Inverse of the draw transform: screen x minus the pan, divided by the zoom.
        return (x - allTranX) / allScale
    }

    fun toImageY(y: Float): Float {
        // Also removes verticalOffset, mapping the hint circle's centre rather than the finger:
        // with no pan and allScale 0.5, a touch at y 600 gives (600-200)/0.5 = 800.
        return (y - allTranY - verticalOffset) / allScale
    }

    private lateinit var defaultTouchDetector: TouchDetector2

    /**
     * Runs after the property initializers above. workBitmap is a mutable ARGB_8888 copy that the
     * colour layer draws over, and maskBitmap starts transparent at the picture's size.
     */
    init {
        sourceBitmap = bitmap

        workBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        solidColorLayer = SolidColorLayer(bitmap)
        solidColorLayer.drawTo(workBitmap)
        maskBitmap =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        maskCanvas = Canvas(maskBitmap)
        maskCanvas.drawColor(Color.TRANSPARENT)

        // Touches fall back to this detector, built around a ViewTouchHandler for this view, with
        // long presses enabled on its gesture detector.
        defaultTouchDetector = TouchDetector2(
            context, ViewTouchHandler(this)
        )

        defaultTouchDetector.gestureDetector.setIsLongpressEnabled(true)

        // One paint serves both the hint circle and the dot; drawContent sets its style before
        // each of them.
        paint.color = Color.parseColor("#9900B5FF")
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeWidth = 2f
    }

}
