/*
 * Turns touch gestures into pan and zoom on the SkyView, then eases the view back into place when
 * a gesture ends. onDown records the touch origin, and onScrollBegin records the starting
 * translation. onScroll then places the view at that start plus the drag offset. onScale buffers
 * tiny focus moves and scale factors before applying them. onScaleEnd and onScrollEnd call
 * center(), which zooms back to 1 around the last pinch focus when scale is below 1, or otherwise
 * animates the translation so the content bound meets the view edges.
 */
package com.sysalor.editor.view.sky.gesture

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator

import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector
import com.sysalor.editor.view.sky.SkyView

import kotlin.math.abs

class OnTouchGestureListener(val skyView: SkyView) : TouchGestureDetector.OnTouchGestureListener() {
    private var touchX = 0f
    private var touchY = 0f

    /**
     * Origin of the current gesture; onScroll measures the whole drag from this point.
     */
    private var downX = 0f
    private var downY = 0f

    /**
     * Null until the second onScale after onScaleBegin, so the first event of a pinch only records
     * the focus and moves nothing.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null
    /**
     * Last pinch focus, in view coordinates; center() also uses it as the pivot for the zoom-back
     * animation.
     */
    private var focusX = 0f
    private var focusY = 0f

    /**
     * Translation captured in onScrollBegin, so each onScroll sets an absolute position instead of
     * adding step by step.
     */
    private var scrollStartTransX = 0f
    private var scrollStartTransY = 0f

    private var scaleAnimator: ValueAnimator? = null
    /**
     * Translation when the zoom-back starts; the animator scales it by 1 - progress, so 40 becomes
     * 20 halfway and 0 at the end.
     */
    private var scaleAnimTransX = 0f
    private var scaleAnimTransY = 0f

    private var limitBoundAnimator: ValueAnimator? = null
    /**
     * The bound animator animates x directly and interpolates y by hand, from transAnimOldY to
     * transAnimY.
     */
    private var transAnimOldY = 0f
    private var transAnimY = 0f

    // Focus movements of at most one pixel are collected here until a larger one arrives
    private var pendingTransX = 0f
    private var pendingTransY = 0f
    /**
     * Scale factors below the 0.005 threshold are multiplied in here until applied.
     */
    private var pendingScale = 1f

    //居中
    fun center() {
        // Below scale 1, the view animates back to 1 and translation 0, and the bound checks are
        // skipped.
        if (skyView.scale < 1) {
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator().apply {
                    duration = 350
                    interpolator = DecelerateInterpolator()
                    addUpdateListener { valueAnimator ->
                        val scale = valueAnimator.animatedValue as Float
                        val progress = valueAnimator.animatedFraction
                        skyView.setScale(scale, skyView.toX(focusX), skyView.toY(focusY))
                        skyView.setTranslation(
                            scaleAnimTransX * (1 - progress),
                            scaleAnimTransY * (1 - progress)
                        )
                    }
                }
            }

            scaleAnimator!!.apply {
                // Cancelling first lets a repeated call restart from the current scale and
                // translation, not from the previous targets.
                cancel()
                scaleAnimTransX = skyView.translationX
                scaleAnimTransY = skyView.translationY
                setFloatValues(skyView.scale, 1f)
                start()
            }
            return
        }

        var transX = skyView.translationX
        var transY = skyView.translationY

        val transTargetX = transX
        val transTargetY = transY

        val bound = skyView.bound
        val centerX = skyView.centerWidth
        val centerY = skyView.centerHeight

        when {
            // Content shorter than the view gets a fixed offset, for example centerY 1000 and
            // scale 2 give (1000 - 2000) / 2 = -500. Otherwise an edge with a gap is shifted
            // flush.
            bound.height() <= skyView.height -> {
                transY = (centerY - centerY * skyView.scale) / 2
            }
            // A gap above the content is closed by moving up by bound.top, for example top 30
            // subtracts 30.
            bound.top > 0 && bound.bottom >= skyView.height -> {
                transY -= bound.top
            }
            // A gap below is closed by moving down, for example height 1000 and bottom 960 add 40.
            bound.bottom < skyView.height && bound.top <= 0 -> {
                transY += (skyView.height - bound.bottom)
            }
        }
        when {
            bound.width() <= skyView.width -> {
                transX = (centerX - centerX * skyView.scale) / 2
            }
            bound.left > 0 && bound.right >= skyView.width -> {
                transX -= bound.left
            }
            bound.right < skyView.width && bound.left <= 0 -> {
                transX += (skyView.width - bound.right)
            }
        }

        if (limitBoundAnimator == null) {
            limitBoundAnimator = ValueAnimator().apply {
                duration = 350
                interpolator = DecelerateInterpolator()
                addUpdateListener { valueAnimator ->
                    val x = valueAnimator.animatedValue as Float
                    val progress = valueAnimator.animatedFraction
                    skyView.setTranslation(
                        x, transAnimOldY + (transAnimY - transAnimOldY) * progress
                    )
                }
            }
        }

        limitBoundAnimator!!.apply {
            // When no case applies, the start and end values are equal, so the animation runs but
            // leaves the position unchanged.
            setFloatValues(transTargetX, transX)
            transAnimOldY = transTargetY
            transAnimY = transY
            start()
        }
    }

    override fun onDown(e: MotionEvent?): Boolean {
        if (e == null) return false

        // Sets the touching flag; onSingleTapUp or onUpOrCancel clears it.
        skyView.setTouching(true)

        downX = e.x
        downY = e.y

        touchX = downX
        touchY = downY
        return true
    }

    override fun onLongPress(e: MotionEvent?) {
        super.onLongPress(e)
        if (e == null) return
        skyView.setLongPress(true)
        skyView.refresh()
    }

    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        focusX = detector.focusX
        focusY = detector.focusY

        val lastFocusX = this.lastFocusX
        val lastFocusY = this.lastFocusY

        // Focus moves of at most 1 pixel on both axes are buffered, for example x moves of 0.4 and
        // 0.5 followed by 1.5 add 2.4 in one step.
        if (null != lastFocusX && null != lastFocusY) {
            val transX = focusX - lastFocusX
            val transY = focusY - lastFocusY
            if (abs(transX) > 1 || abs(transY) > 1) {
                skyView.translationX += transX + pendingTransX
                skyView.translationY += transY + pendingTransY
                pendingTransY = 0f
                pendingTransX = 0f
            } else {
                pendingTransX += transX
                pendingTransY += transY
            }
        }

        // Factors are multiplied into pendingScale until their product is more than 0.005 away
        // from 1, then applied together, e.g. 1.002 then 1.01 gives scale × 1.01 × 1.002.
        if (abs(detector.scaleFactor * pendingScale - 1) > 0.005f) {
            val scale = skyView.scale * detector.scaleFactor * pendingScale
            // The focus is converted with toX and toY so zooming pivots under the fingers.
            skyView.setScale(scale, skyView.toX(focusX), skyView.toY(focusY))
            pendingScale = 1f
        } else {
            pendingScale *= detector.scaleFactor
        }

        this.lastFocusX = focusX
        this.lastFocusY = focusY
        skyView.refresh()
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        // Clearing the last focus keeps a new pinch from jumping by the distance to the previous
        // pinch's focus.
        lastFocusX = null
        lastFocusY = null
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        center()
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        if (e1 == null || e2 == null) return false

        touchX = e2.x
        touchY = e2.y

        // In edit mode, dragging does not pan, but the touch point is still updated and the view
        // redrawn.
        if (!skyView.isEditMode()) {
            skyView.setTranslation(
                scrollStartTransX + touchX - downX,
                scrollStartTransY + touchY - downY
            )
        }

        skyView.refresh()
        return true
    }

    override fun onScrollBegin(e: MotionEvent?) {
        if (e == null) return
        touchX = e.x
        touchY = e.y

        // Must run before onScroll, which adds the drag offset to these values.
        scrollStartTransX = skyView.translationX
        scrollStartTransY = skyView.translationY
    }

    override fun onScrollEnd(e: MotionEvent?) {
        if (e == null) return
        touchX = e.x
        touchY = e.y
        center()
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        if (e == null) return false
        touchX = e.x
        touchY = e.y

        skyView.setTouching(false)
        skyView.refresh()
        return true
    }

    override fun onUpOrCancel(e: MotionEvent) {
        super.onUpOrCancel(e)
        // Clears both flags on any release or cancel, whatever gesture came before.
        skyView.setTouching(false)
        skyView.setLongPress(false)
        skyView.refresh()
    }
}
