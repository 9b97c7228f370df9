/*
 * Custom view that holds a working bitmap and a mutable ARGB_8888 copy of the source, and works
 * out how to fit the bitmap inside the view. fitBitmap derives a fit scale and centering offsets
 * from the bitmap and view sizes, and onSizeChanged and both bitmap setters run it again. The
 * translation properties are kept in the view's own fields instead of moving the view. allTranX
 * and allTranY add them to the centering offsets, and onDraw applies the result to the canvas. As
 * a LifecycleObserver the view recycles both bitmaps on ON_DESTROY.
 */
package com.sysalor.quickartlib.view.cartoon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.MutableLiveData

class CartoonView(context: Context) : View(context), LifecycleObserver {
    enum class Fun{
        DEFAULT,
        COLOR_PICKER
    }
    /**
     * Being lateinit, this must be set through setSourceBitmap or setBitmap before fitBitmap or
     * clear reads it.
     */
    private lateinit var bitmap: Bitmap
    /**
     * setBitmap never changes this, so it keeps the first picture while bitmap is replaced.
     */
    private lateinit var sourceBitmap: Bitmap
    /**
     * Fit factor written by fitBitmap, in view pixels per bitmap pixel; it is 0 until the bitmap
     * has been fitted.
     */
    private var scale = 0f
    /**
     * Centering offsets from fitBitmap, kept apart from the user translation held in translationX
     * and translationY.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    private var translationX = 0f
    private var translationY = 0f
    /**
     * Size of the fitted bitmap in view pixels. Outside code can read it, but only fitBitmap sets
     * it.
     */
    var centerWidth = 0f
        private set
    var centerHeight = 0f
        private set
    var scrolling = false
    private var currentFun: Fun? = null

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun clear() {
        // This also recycles the bitmap the caller passed in, not only the copy, so the caller
        // must not draw it afterwards.
        sourceBitmap.recycle()
        bitmap.recycle()
    }

    fun setFun(currentFun: Fun) {
        this.currentFun = currentFun
    }

    fun setEditMode(edit: Boolean) {
    }

    fun setLongPress(longPress: Boolean) {
        throw NullPointerException()
    }

    fun setSourceBitmap(bitmap: Bitmap) {
        // copy(..., true) makes a separate mutable bitmap, so later changes to the passed bitmap
        // do not reach sourceBitmap. this.bitmap keeps the reference as passed.
        sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        this.bitmap = bitmap
        fitBitmap()
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        fitBitmap()
    }

    val allScale: Float
        get() = scale * getScale()

    fun getScale(): Float {
        return 0f
    }

    val allTranX: Float
        get() = offsetX + translationX

    val allTranY: Float
        get() = offsetY + translationY

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        fitBitmap()
    }

    fun fitBitmap() {
        if (!bitmap.isRecycled) {
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            // The larger ratio marks the limiting side. For example, a 2000x1000 bitmap in a
            // 1000x1000 view gives widthRatio 2 and heightRatio 1, so scale 0.5, centerWidth 1000,
            // centerHeight 500, offsetX 0 and offsetY 250.
            val widthRatio = bitmapWidth * 1f / width
            val heightRatio = 1f * bitmapHeight / height
            // Equal ratios take the else branch and fit to height, which gives the same scale.
            if (widthRatio > heightRatio) {
                scale = 1 / widthRatio
                centerWidth = width.toFloat()
                centerHeight = bitmapHeight * scale
            } else {
                scale = 1 / heightRatio
                centerWidth = bitmapWidth * scale
                centerHeight = height.toFloat()
            }
            // Half of the leftover space goes on each side, which centers the fitted bitmap.
            offsetX = (width - centerWidth) / 2
            offsetY = (height - centerHeight) / 2
        }
        val style = Paint.Style.FILL
        throw NullPointerException()
    }

    override fun onDraw(canvas: Canvas?) {
        try {
            canvas?.apply {
                save()
                // The translation is applied before the scale, so the offsets stay in view pixels
                // and are not multiplied by allScale.
                translate(allTranX, allTranY)
                scale(allScale, allScale)
            }
        } catch (e: Exception) {
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            event.pointerCount
            throw NullPointerException()
        }
        return false
    }

    fun getLongPress(): MutableLiveData<Boolean>? {
        return null
    }

    val bound: RectF
        get() {
            allScale
            allTranX
            throw NullPointerException()
        }

    /**
     * super is not called, so the framework does not move the view. invalidate makes onDraw pick
     * up the stored value through allTranX.
     */
    override fun setTranslationX(translationX: Float) {
        this.translationX = translationX
        invalidate()
    }

    override fun setTranslationY(translationY: Float) {
        this.translationY = translationY
        invalidate()
    }

    /**
     * Returns the stored field, so it matches what setTranslationX saved rather than the
     * framework's value.
     */
    override fun getTranslationX(): Float {
        return translationX
    }

    override fun getTranslationY(): Float {
        return translationY
    }
}
