/*
 * Shows a bitmap fitted and centred in an Android View, lets the user zoom and pan it, and in
 * COLOR_PICKER mode samples pixels under a cursor ring. initLayout, run from onSizeChanged or
 * setBitmap, computes a fit scale and centring offsets. The user's scale and pan are layered on
 * top; allScale and allTranX/allTranY combine the two, drawBitmap applies the result and
 * toBitmapX/toBitmapY invert it. Touches go to the handler registered in funHandlers for the
 * current mode, otherwise to the default detector. The longPress LiveData switches drawing to a
 * copy of the constructor bitmap and shows an observed view briefly.
 */
package com.sysalor.quickartlib.view.quickart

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

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.sysalor.common.extensions.postGoneDelayed
import com.sysalor.common.util.DimenUtil

import com.sysalor.quickartlib.view.touch.FunTouchHandler
import com.sysalor.quickartlib.view.touch.TouchDetector2
import com.sysalor.quickartlib.view.quickart.listener.QuickArtTouchListener

import kotlin.math.cos
import kotlin.math.sin

@Suppress("LeakingThis")
class QuickArtView(
    context: Context,
    bitmap: Bitmap
) : View(context, null, 0), LifecycleObserver {

    private var bitmapPaint = Paint()

    /**
     * When a handler is registered for the current Fun, onTouchEvent gives it the whole event and
     * the default detector sees nothing.
     */
    val funHandlers = HashMap<Fun, FunTouchHandler>()

    private var bitmap: Bitmap = bitmap

    /**
     * Taken once in init from the constructor bitmap. setBitmap and replaceBitmap leave it
     * untouched, so long press always shows the original image.
     */
    var sourceBitmap: Bitmap
        private set
    private var translationX: Float = 0F
    private var translationY_: Float = 0F
    /**
     * User zoom relative to the fit scale; zoomAt clamps it to 0.2..10.
     */
    var scale: Float = 1F
        private set
    private var currentFun = Fun.DEFAULT
    /**
     * Fit scale from initLayout: screen pixels per bitmap pixel at user scale 1.
     */
    private var baseScale = 1F
    private val defaultTouchDetector: TouchDetector2
    private var sized = false
    private var editMode = true
    /**
     * Centring margins from initLayout that place the fitted bitmap in the middle of the view.
     */
    private var offsetX = 0F
    private var offsetY = 0F
    var centerWidth: Float = 0F
        private set
    var centerHeight: Float = 0F
        private set
    @JvmField
    var touchX: Float = 0F
    @JvmField
    var touchY: Float = 0F
    private var wheelRadius: Float = 0F
    private var wheelStrokeWidth: Float = 0F
    private var circlePaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG)
    private val wheelPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var cursorPaint: Paint = Paint()
    private var axisPaint: Paint = Paint()
    var scrolling = false
    private var colorListener: ((Int) -> Unit)? = null
    private val wheelRect = RectF()
    val longPress = MutableLiveData<Boolean>()

    enum class Fun {
        DEFAULT, COLOR_PICKER
    }

    /**
     * On true, shows the view and hides it again 1000 ms later. False or null values leave the
     * visibility as it is.
     */
    class VisibilityObserver<T>(private val view: View) : Observer<Boolean> {
        override fun onChanged(value: Boolean?) {
            if (value == true) {
                view.visibility = View.VISIBLE

                view.postGoneDelayed({
                    visibility = View.GONE
                }, 1000)
            }
        }

    }

    init {
        // Bitmap.copy returns a new mutable bitmap, so later edits to the working bitmap do not
        // reach it.
        sourceBitmap = bitmap.copy(bitmap.config, true)

        defaultTouchDetector = TouchDetector2(context, QuickArtTouchListener(this))
        // Long-press callbacks reach QuickArtTouchListener only with this enabled.
        defaultTouchDetector.gestureDetector.setIsLongpressEnabled(true)

        // The 15 dp stroke is centred on the 45 dp radius, so the ring covers 37.5–52.5 dp from
        // the cursor. drawColorWheel outlines exactly those two edges.
        wheelRadius = DimenUtil.dp2px(getContext(), 45).toFloat()
        wheelStrokeWidth = DimenUtil.dp2px(getContext(), 15).toFloat()
        wheelPaint.style = Paint.Style.STROKE
        wheelPaint.isDither = true
        wheelPaint.strokeWidth = wheelStrokeWidth
        wheelPaint.isFilterBitmap = true

        circlePaint.color = Color.WHITE
        circlePaint.setShadowLayer(1f, 0f, 0f, 0x50000000)
        circlePaint.isDither = true
        circlePaint.strokeWidth = 2f
        circlePaint.style = Paint.Style.STROKE
        circlePaint.isFilterBitmap = true

        cursorPaint.isAntiAlias = true
        cursorPaint.style = Paint.Style.STROKE
        cursorPaint.strokeJoin = Paint.Join.ROUND
        cursorPaint.strokeCap = Paint.Cap.ROUND
        cursorPaint.color = Color.BLACK
        cursorPaint.strokeWidth = 2f
        cursorPaint.textSize = 40f

        axisPaint.isAntiAlias = true
        axisPaint.style = Paint.Style.STROKE
        axisPaint.strokeJoin = Paint.Join.ROUND
        axisPaint.strokeCap = Paint.Cap.ROUND
        axisPaint.color = Color.parseColor("#9900B5FF")
        axisPaint.strokeWidth = 2f
    }

    /**
     * Runs only once this view is added as an observer of a lifecycle. Afterwards any draw of
     * either bitmap throws, and onDraw swallows the exception.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        sourceBitmap.recycle()
        bitmap.recycle()
    }

    /**
     * Example: baseScale 0.5 and scale 2 give 1, so one bitmap pixel covers one screen pixel.
     */
    val allScale: Float
        get() = baseScale * scale

    /**
     * Screen x of the bitmap's left edge: the centring margin plus the user pan.
     */
    val allTranX: Float
        get() = offsetX + translationX

    val allTranY: Float
        get() = offsetY + translationY_

    fun getBitmap(): Bitmap = bitmap

    /**
     * Recomputes the fit for the new size and moves the cursor back to the centre. replaceBitmap
     * does neither.
     */
    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        initLayout()
        refresh()
    }

    /**
     * These overrides make View's translation properties move the bitmap inside the canvas instead
     * of moving the view itself.
     */
    override fun getTranslationX(): Float = translationX

    override fun getTranslationY(): Float = translationY_

    override fun setTranslationX(transX: Float) {
        translationX = transX
        refresh()
    }

    override fun setTranslationY(transY: Float) {
        translationY_ = transY
        refresh()
    }

    fun drawBitmap(canvas: Canvas) {
        // Translating before scaling puts bitmap pixel (bx, by) at (allTranX + bx*allScale,
        // allTranY + by*allScale). Restoring afterwards lets the wheel be drawn in plain view
        // coordinates.
        val save = canvas.save()

        canvas.translate(allTranX, allTranY)
        canvas.scale(allScale, allScale)

        if (longPress.value == true) {
            canvas.drawBitmap(sourceBitmap, 0F, 0F, null)
            canvas.restoreToCount(save)
            return
        }

        canvas.drawBitmap(bitmap, 0F, 0F, null)
        canvas.restoreToCount(save)
    }

    fun drawColorWheel(canvas: Canvas) {
        if (currentFun == Fun.COLOR_PICKER) {
            val bitmapX = toBitmapX(touchX)
            val bitmapY = toBitmapY(touchY)
            // The bounds are tested on floats before truncation. For example, x = -0.5 would
            // truncate to 0 and still pass getPixel.
            if (bitmapX < 0 || bitmapY < 0 || bitmapX >= bitmap.width || bitmapY >= bitmap.height) {
                wheelPaint.color = Color.WHITE
            } else {
                val color = bitmap.getPixel(bitmapX.toInt(), bitmapY.toInt())
                wheelPaint.setARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color))
            }
            canvas.save()
            wheelRect.set(
                touchX - wheelRadius, touchY - wheelRadius, touchX + wheelRadius, touchY + wheelRadius
            )
            canvas.drawOval(wheelRect, wheelPaint)

            canvas.drawCircle(
                touchX,
                touchY,
                wheelRadius + wheelStrokeWidth * 0.5f,
                circlePaint
            )
            canvas.drawCircle(
                touchX,
                touchY,
                wheelRadius - wheelStrokeWidth * 0.5f,
                circlePaint
            )

            // Centres the plus glyph on the touch point. With ascent -30 and descent 8, the
            // baseline moves down by 38/2 - 8 = 11.
            val tw = cursorPaint.measureText("＋")
            val fontMetrics = cursorPaint.fontMetrics
            val offsetX = touchX - tw / 2f
            val offsetY = touchY + ((fontMetrics.descent - fontMetrics.ascent) / 2f - fontMetrics.descent)
            canvas.drawText("＋", offsetX, offsetY, cursorPaint)
            canvas.restore()
        }
    }

    fun refresh() {
        // invalidate may only be called on the UI thread; postInvalidate schedules the redraw from
        // any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * Each call adds another observer, so repeated calls attach several views.
     */
    fun setOriginTextView(owner: LifecycleOwner, view: View) {
        longPress.observe(owner, VisibilityObserver<Boolean>(view))
    }

    /**
     * Returns the bitmap's on-screen rectangle. Its size is the fitted size times the user scale,
     * for example 1080 wide at scale 2 gives 2160. The same boundRect instance is rewritten on
     * every call, so callers must copy it to keep a value.
     */
    fun getBound(): RectF {
        val bw: Float = centerWidth * scale
        val bh: Float = centerHeight * scale
        coords.x = allTranX + 0 * allScale
        coords.y = allTranY + 0 * allScale
        val sx = coords.x
        val sy = coords.y
        val cx = (width / 2).toFloat()
        val cy = (height / 2).toFloat()
        val radian = 0F
        if (radian % 360 == 0f) {
            coords.x = sx
            coords.y = sy
        } else {
            // Rotate the point around the view center
            val angle = (radian * Math.PI / 180).toFloat().toDouble()
            val dx = (sx - cx).toDouble()
            val dy = (sy - cy).toDouble()
            coords.x = (cos(angle) * dx - sin(angle) * dy + cx).toFloat()
            coords.y = (sin(angle) * dx + cos(angle) * dy + cy).toFloat()
        }
        val x = coords.x
        val y = coords.y
        boundRect.set(x, y, x + bw, y + bh)
        return boundRect
    }

    /**
     * px and py are bitmap coordinates. The pan is recomputed so that point stays at the same
     * screen spot. Example: with no pan, no offset and baseScale 1, zooming from 1 to 2 at px 100
     * gives translationX -100, and -100 + 2*100 = 100 as before.
     */
    fun zoomAt(newScale: Float, px: Float, py: Float) {
        var toScale = newScale
        if (toScale < 0.2f) {
            toScale = 0.2f
        } else if (toScale > 10f) {
            toScale = 10f
        }
        val lx = allTranX + allScale * px
        val ly = allTranY + allScale * py
        scale = toScale
        // allScale already includes the new scale here because scale was assigned on the line
        // above.
        translationX = lx + allScale * -px - offsetX
        translationY_ = ly + allScale * -py - offsetY
        refresh()
    }

    /**
     * Sets absolute pan offsets, not deltas.
     */
    fun panTo(transX: Float, transY: Float) {
        translationX = transX
        translationY_ = transY
        refresh()
    }

    /**
     * Reused by getBound to avoid allocating on each call.
     */
    private val coords = PointF()
    private val boundRect = RectF()

    override
    fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        // Any exception while drawing, such as from a recycled bitmap, is swallowed, leaving the
        // frame as drawn so far.
        try {
            drawBitmap(canvas)
            drawColorWheel(canvas)
        } catch (e: Exception) {

        }
    }

    /**
     * Fit-centres the bitmap along its tighter axis. Example: a 2000x1000 bitmap in a 1000x1000
     * view gives ratios 2 and 1, baseScale 0.5, a 1000x500 fitted size and offsetY 250. Before
     * layout the view size is 0, both ratios are infinite and baseScale becomes 0.
     */
    fun initLayout() {
        // A recycled bitmap keeps the previous fit, but the paint and cursor are still reset.
        if (!bitmap.isRecycled) {
            val width = bitmap.width
            val height = bitmap.height
            val widthRatio = (1.0f * width) / getWidth()
            val heightRatio = (1.0f * height) / getHeight()

            if (widthRatio > heightRatio) {
                baseScale = 1 / widthRatio
                centerWidth = getWidth().toFloat()
                centerHeight = height * baseScale
            } else {
                baseScale = 1 / heightRatio
                centerWidth = width * baseScale
                centerHeight = getHeight().toFloat()
            }

            offsetX = (getWidth() - centerWidth) / 2f
            offsetY = (getHeight() - centerHeight) / 2f
        }

        bitmapPaint.style = Paint.Style.FILL
        bitmapPaint.color = Color.WHITE
        bitmapPaint.isDither = true
        bitmapPaint.isAntiAlias = true

        touchX = getWidth() / 2f
        touchY = getHeight() / 2f
    }

    /**
     * Inverse of drawBitmap's transform. Example: allTranX 100 and allScale 2 map touch x 300 to
     * bitmap x 100.
     */
    fun toBitmapX(touchX: Float): Float {
        return (touchX - allTranX) / allScale
    }

    fun toBitmapY(touchY: Float): Float {
        return (touchY - allTranY) / allScale
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        initLayout()

        if (!sized) {
            sized = true
        }
    }

    /**
     * Handlers receive only non-null events; a null event reports the touch as not consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        editMode = event.pointerCount < 2
        val handler = funHandlers[currentFun]
        if (handler != null) {
            return handler.onTouchEvent(event)
        }
        return defaultTouchDetector.onTouchEvent(event)
    }

    /**
     * Keeps the current fit and cursor, so a bitmap of a different size is drawn with the old
     * scale and offsets.
     */
    fun replaceBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        refresh()
    }

    /**
     * A cursor outside the bitmap makes getPixel throw; the listener then receives white.
     */
    fun pickColor() {
        try {
            val x = toBitmapX(touchX)
            val y = toBitmapY(touchY)
            val color = bitmap.getPixel(x.toInt(), y.toInt())
            val a = Color.alpha(color)
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            val argb = Color.argb(a, r, g, b)
            colorListener?.invoke(argb)
        } catch (e: Exception) {
            colorListener?.invoke(Color.WHITE)
        }
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /**
     * Does not redraw; the wheel appears or disappears on the next invalidation.
     */
    fun setFun(currentFun: Fun) {
        this.currentFun = currentFun
    }

    /**
     * LiveData.setValue must be called on the main thread. This notifies observers but does not
     * redraw the view.
     */
    fun setLongPress(value: Boolean) {
        longPress.value = value
    }

    fun setOnColorSelectedListener(listener: (Int) -> Unit) {
        colorListener = listener
    }



}
