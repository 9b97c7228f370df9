/*
 * Draws a source bitmap fitted and centred in the view, then a half-transparent overlay and a
 * frame stretched to the bitmap's size, all under user pan and zoom. onSizeChanged computes a base
 * fit scale and centring offset once. The user's zoom multiplies that scale and the user's pan
 * adds to that offset, and drawContent applies the combined transform to the canvas. Touches go to
 * the detector registered for the current Fun, or to a default gesture helper built around this
 * view. While longPress holds true, only a snapshot of the untouched source is drawn. The view
 * observes a lifecycle and recycles every bitmap on ON_DESTROY.
 */
package com.sysalor.artfilter.view.artfilter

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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.sysalor.artfilter.touch.detector.FunTouchDetector
import com.sysalor.artfilter.touch.detector.GestureHelper
import com.sysalor.artfilter.touch.gesture.listener.ArtFilterGestureListener

class ArtFilterView(context: Context, val bitmap: Bitmap) : View(context, null, 0), LifecycleObserver {

    private var sizeInitialized = false

    /**
     * A mutable snapshot of the source taken at construction; it is what a long press shows in
     * place of the layered result.
     */
    private var copyBitmap: Bitmap? = bitmap.copy(bitmap.config, true)
    var overlayBitmap: Bitmap? = null
    var frameBitmap: Bitmap? = null
        set(value) {
            field = value
            if (value != null) {
                matrix.reset()
                // Maps frame pixels onto bitmap pixels; for example, a 1000x800 bitmap with a
                // 500x400 frame gives a scale of 2 on both axes.
                val sw = bitmap.width.toFloat() / value.width.toFloat()
                val sh = bitmap.height.toFloat() / value.height.toFloat()
                matrix.postScale(
                    sw,
                    sh
                )
                // The setter may be called off the main thread, so the redraw goes through
                // invalidateSafely.
                invalidateSafely()
            } else {
                invalidateSafely()
            }
        }
    var centerWidth = 0f
        private set
    var centerHeight = 0f
        private set

    /**
     * The centring offset for the fitted bitmap, set once in onSizeChanged; the user's pan is
     * added to it.
     */
    private var baseTranX = 0f
    private var baseTranY = 0f

    private var transX = 0f
    private var transY = 0f

    private var currentFun = Fun.DEFAULT

    private val paint = Paint()
    private val matrix = Matrix()

    /**
     * The fit factor from onSizeChanged; the public scale is the user's zoom, which multiplies it.
     */
    private var baseScale = 1f
    var scale = 1f
        private set
    var scrolling = false


    fun setOffset(offsetX: Float, offsetY: Float) {
        transX = offsetX
        transY = offsetY
        invalidate()
    }


    private fun invalidateSafely() {
        // invalidate may only be called on the UI thread; postInvalidate queues the redraw from
        // any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }


    /**
     * Detectors are keyed by mode; a mode with no entry falls back to defaultTouchDetector.
     */
    val touchDetectors = HashMap<Fun, FunTouchDetector>()
    private val defaultTouchDetector =
        GestureHelper(context, ArtFilterGestureListener(this))
            .apply {
                detector.setIsLongpressEnabled(true)
            }

    init {
        paint.isDither = true
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        // This paint is used only for the overlay, so the overlay draws at about half opacity,
        // while the bitmap and the frame use no paint.
        paint.alpha = 128
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            event.pointerCount
            return if (touchDetectors[currentFun] != null) {
                touchDetectors[currentFun]!!.onTouch(event)
            } else {
                defaultTouchDetector.onTouch(event)
            }
        }
        return false
    }

    val longPress = MutableLiveData<Boolean>()
    fun setLongPress(value: Boolean) {
        longPress.value = value
    }

    /**
     * These overrides store into transX and transY, which drawContent applies as a canvas
     * translation, instead of moving the view itself.
     */
    override fun getTranslationX(): Float = transX

    override fun setTranslationX(transX: Float) {
        this.transX = transX
        invalidate()
    }

    override fun getTranslationY(): Float = transY

    override fun setTranslationY(transY: Float) {
        this.transY = transY
        invalidate()
    }

    fun getFun(): Fun = currentFun

    fun setFun(currentFun: Fun) {
        this.currentFun = currentFun
    }

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return

        try {
            drawContent(canvas)
        } catch (e: Exception) {
        }
    }

    private fun drawContent(canvas: Canvas) {
        // Both the long-press path and the normal path end with restoreToCount, which discards the
        // translate and scale applied here.
        val save = canvas.saveLayer(null, null)

        // Translating before scaling gives screen = bitmapPixel * allScale + allTran, the same
        // mapping used by zoomAt and getBound.
        canvas.translate(getAllTranX(), getAllTranY())
        canvas.scale(getAllScale(), getAllScale())

        val longPressValue = longPress.value
        // A long press skips the overlay and the frame entirely.
        if (longPressValue != null && longPressValue) {
            copyBitmap?.let {
                canvas.drawBitmap(it, 0f, 0f, null)
            }
            canvas.restoreToCount(save)
            return
        }

        canvas.drawBitmap(bitmap, 0f, 0f, null)
        overlayBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, paint)
        }
        frameBitmap?.let {
            canvas.drawBitmap(it, matrix, null)
        }

        canvas.restoreToCount(save)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // This runs only on the first size change, and later resizes keep that first fit; if the
        // bitmap is already recycled, the base values stay at 1 and 0.
        if (!sizeInitialized) {
            if (!bitmap.isRecycled){
                val bW = bitmap.width.toFloat()
                val bH = bitmap.height.toFloat()
                val vW = width * 1f
                val vH = height * 1f
                val sw = bW / vW
                val sh = bH / vH
                // For example, a 2000x1000 bitmap in a 1000x1000 view gives sw 2 and sh 1, so
                // baseScale is 0.5, the content is 1000x500 and baseTranY is 250.
                if (sw > sh) {
                    baseScale = 1 / sw
                    centerWidth = width.toFloat()
                    centerHeight = bH * baseScale
                } else {
                    baseScale = 1 / sh
                    centerWidth = bW * baseScale
                    centerHeight = height.toFloat()
                }
                baseTranX = (width - centerWidth) / 2
                baseTranY = (height - centerHeight) / 2
            }

            sizeInitialized = true
        }
    }

    fun getAllScale(): Float = baseScale * scale
    fun getAllTranX(): Float = baseTranX + transX
    fun getAllTranY(): Float = baseTranY + transY

    fun setEditMode(editMode: Boolean) {
    }

    // Scales around the given point so that it stays in place on screen
    fun zoomAt(scale: Float, touchX: Float, touchY: Float) {
        var s = scale
        // The clamp bounds only the user's zoom, from 0.2 to 10; the base fit scale is applied on
        // top of it.
        if (s < 0.2f) {
            s = 0.2f
        } else if (s > 10f) {
            s = 10f
        }
        // touchX and touchY are bitmap coordinates; px0 is their screen position before the zoom.
        // The new transX keeps that position: with base 1 and offset 0, zooming 1 to 2 at x 100
        // gives transX -100, and 100*2-100 is still 100.
        val px0 = touchX * getAllScale() + getAllTranX()
        val py0 = touchY * getAllScale() + getAllTranY()

        this.scale = s
        transX = px0 + touchX * -this.getAllScale() - this.baseTranX
        transY = py0 + touchY * -this.getAllScale() - this.baseTranY
        invalidate()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun clear() {
        // The source bitmap handed in by the caller is recycled too, so no one may draw it after
        // destruction.
        copyBitmap?.recycle()
        overlayBitmap?.recycle()
        frameBitmap?.recycle()
        bitmap.recycle()
    }

    /**
     * The same instances are reused by every getBound call, so each call overwrites the rectangle
     * returned by the last one.
     */
    val boundRect = RectF()
    val coordinate = PointF()

    fun getBound(): RectF {
        // centerWidth times scale equals the bitmap width times getAllScale.
        val width = centerWidth * scale
        val height = centerHeight * scale
        coordinate.x = 0f * getAllScale() + getAllTranX()
        coordinate.y = 0f * getAllScale() + getAllTranY()
        val x = coordinate.x
        val y = coordinate.y
        val degree = 0f
        val centerX = (getWidth() / 2).toFloat()
        val centerY = (getHeight() / 2).toFloat()
        // Rotates the top-left corner around the view centre by the given degree
        if (degree % 360 == 0f) {
            coordinate.x = x
            coordinate.y = y
        } else {
            val radian = (degree * Math.PI / 180).toFloat().toDouble()
            coordinate.x = ((x - centerX) * Math.cos(radian) - (y - centerY) * Math.sin(radian) + centerX).toFloat()
            coordinate.y = ((y - centerY) * Math.cos(radian) + (x - centerX) * Math.sin(radian) + centerY).toFloat()
        }
        // The result is the bitmap's on-screen rectangle; with the example above and no zoom or
        // pan, it is 0, 250, 1000, 750.
        boundRect.set(coordinate.x, coordinate.y, width + coordinate.x, height + coordinate.y)
        return boundRect
    }

    enum class Fun {
        DEFAULT
    }
}
