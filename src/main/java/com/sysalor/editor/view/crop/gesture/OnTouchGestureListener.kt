/*
 * Turns touch gestures into pan and zoom on a GestureView: a one-finger drag moves the content, a
 * pinch scales it around the pinch focus, and center() animates the content back into place when
 * either gesture ends. onDown records where the finger went down. onScrollBegin captures the
 * starting translation, so each onScroll can set an absolute translation from it. onScale pans by
 * how far the focus has moved and scales by the detector factor, holding back small changes in
 * residualX/Y and pendingScale between calls. onScaleBegin clears the last focus, so the first
 * onScale of a pinch only records it.
 */
package com.sysalor.editor.view.crop.gesture

import android.animation.ValueAnimator
import android.view.MotionEvent
import com.sysalor.editor.view.crop.GestureView
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector
import com.sysalor.common.util.HashCodeUtil
import kotlin.math.abs

class OnTouchGestureListener(var gestureView: GestureView) : TouchGestureDetector.OnTouchGestureListener() {
    private var touchX = 0f
    private var touchY = 0f
    private var downX = 0f
    private var downY = 0f
    /**
     * A null last focus means no earlier onScale in this pinch, so no pan delta can be computed
     * yet.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null
    private var touchCentreX = 0f
    private var touchCentreY = 0f
    private var startTransX = 0f
    private var startTransY = 0f
    private var scaleAnimator: ValueAnimator? = null
    private var transAnimator: ValueAnimator? = null
    /**
     * Translation at the start of a scale-back animation. The update listener multiplies it by (1
     * - fraction), so translation reaches 0 as scale reaches 1.
     */
    private var scaleAnimTransX = 0f
    private var scaleAnimTranY = 0f
    /**
     * Start and end Y for the translation animator, which animates X through its own float values
     * and moves Y by the animated fraction.
     */
    private var transAnimOldY = 0f
    private var transAnimY = 0f

    /**
     * Pan and scale changes too small to apply so far, carried across onScale calls and reset only
     * once they are applied.
     */
    private var residualX = 0f
    private var residualY = 0f
    private var pendingScale = 1f

    override fun onDown(e: MotionEvent?): Boolean {
        // A null event changes nothing but still claims the gesture.
        e ?: return true

        gestureView.touching = true
        downX = e.x
        touchX = downX
        downY = e.y
        touchY = downY
        gestureView.refresh()
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (e2 != null) {
            touchX = e2.x
            touchY = e2.y

            val x = gestureView.toX(touchX)
            val y = gestureView.toY(touchY)
            // The finger position is mapped through toX/toY first. If it falls outside the
            // drawable, the call returns false and leaves the translation unchanged, although
            // touchX/Y were already updated.
            if (!gestureView.inDrawable(x, y)) {
                return false
            }

            // Translation is the start value plus the total finger travel since onDown, not a sum
            // of steps, so no drift builds up. For example, start 10, down at 100 and now at 130
            // gives 40. It relies on onScrollBegin having set startTrans for this drag.
            gestureView.setTranslation(startTransX + touchX - downX, startTransY + touchY - downY)
            gestureView.refresh()
        }
        return true
    }

    override fun onScrollBegin(event: MotionEvent?) {
        if (event != null) {
            touchX = event.x
            touchY = event.y
            gestureView.isScrolling = true
            startTransX = gestureView.getTranslationX()
            startTransY = gestureView.getTranslationY()
        }
    }

    override fun onScrollEnd(e: MotionEvent?) {
        if (e != null) {
            touchX = e.x
            touchY = e.y
            gestureView.isScrolling = false
            center()
            gestureView.refresh()
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        touchX = e.x
        touchY = e.y
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi?): Boolean {
        lastFocusX = null
        lastFocusY = null
        return true
    }

    override fun onScale(detector: ScaleGestureDetectorApi?, e: MotionEvent?): Boolean {
        if (detector != null) {
            touchCentreX = detector.focusX
            touchCentreY = detector.focusY
            val lastFocusX = lastFocusX
            val lastFocusY = lastFocusY
            if (lastFocusX != null && lastFocusY != null) {
                val dx = touchCentreX - lastFocusX
                val dy = touchCentreY - lastFocusY
                // dx is current focus minus previous focus. Moves of 1px or less go into the
                // residual and are applied with the next larger move, e.g. 0.6, 0.6, then 1.5
                // shifts by 2.7.
                if (abs(dx) > 1 || abs(dy) > 1) {
                    gestureView.translationX = gestureView.translationX + dx + residualX
                    gestureView.translationY = gestureView.translationY + dy + residualY
                    residualX = 0f
                    residualY = 0f
                } else {
                    // Accumulate small translations
                    residualX += dx
                    residualY += dy
                }
            }

            // Accumulate small scale changes
            if (abs(detector.scaleFactor * pendingScale - 1) > 0.005f) {
                // Factors are held in pendingScale until their product is over 0.5% from 1, e.g.
                // 1.002, 1.002, then 1.002 scales by that product. The pivot is the focus via toX/toY.
                val scale = gestureView.scale * detector.scaleFactor * pendingScale
                gestureView.setScale(scale, gestureView.toX(touchCentreX), gestureView.toY(touchCentreY))
                pendingScale = 1f
            } else {
                pendingScale *= detector.scaleFactor
            }
        }

        // The focus is stored even when the detector is null, keeping the previous values.
        lastFocusX = touchCentreX
        lastFocusY = touchCentreY
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetectorApi?) {
        center()
    }

    override fun onUpOrCancel(e: MotionEvent?) {
        gestureView.touching = false
        super.onUpOrCancel(e)
    }

    fun center() {
        if (gestureView.scale < 1) {
            // Built once and reused. It is cancelled before restarting, so a new center() starts
            // again from the current scale and translation.
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator().apply {
                    duration = 350
                    HashCodeUtil.setupAnimator(this)

                    addUpdateListener {
                        val scale = it.animatedValue as Float
                        val percentage = it.animatedFraction

                        // The pivot is the last pinch focus kept in touchCentreX/Y, which stays at
                        // 0,0 if no pinch has happened yet.
                        gestureView.setScale(scale, gestureView.toX(touchCentreX), gestureView.toY(touchCentreY))
                        gestureView.setTranslation(scaleAnimTransX * (1 - percentage), scaleAnimTranY * (1 - percentage))
                    }
                }
            }
            scaleAnimator?.cancel()
            scaleAnimTransX = gestureView.getTranslationX()
            scaleAnimTranY = gestureView.getTranslationY()
            scaleAnimator?.setFloatValues(gestureView.scale, 1f)
            scaleAnimator?.start()
        } else {
            val oldTransX = gestureView.getTranslationX()
            val oldTransY = gestureView.getTranslationY()

            // Each axis is settled on its own. If the content bound fits in the view, translation
            // is set from centerWidth/centerHeight and scale, e.g. centerHeight 1000 at scale 1.5
            // gives (1000 - 1500) / 2 = -250. Otherwise a gap at one edge is closed, e.g. height
            // 1000 with bound top 50 and bottom 1300 shifts transY by -50.
            val bound = gestureView.getBound()

            var transX = gestureView.getTranslationX()
            var transY = gestureView.getTranslationY()

            val srcCenterWidth = gestureView.centerWidth
            val scrCenterHeight = gestureView.centerHeight
            if (bound.height() <= gestureView.height) {
                transY = (scrCenterHeight.toFloat() - gestureView.scale * scrCenterHeight.toFloat()) / 2
            } else if (bound.top > 0 && bound.bottom >= gestureView.height) {
                transY -= bound.top
            } else if (bound.bottom < gestureView.height && bound.top <= 0) {
                transY += gestureView.height - bound.bottom
            }

            if (bound.width() <= gestureView.width) {
                transX = (srcCenterWidth.toFloat() - gestureView.scale * srcCenterWidth.toFloat()) / 2
            } else if (bound.left > 0 && bound.right >= gestureView.width) {
                transX -= bound.left
            } else if (bound.right < gestureView.width && bound.left <= 0) {
                transX += gestureView.width - bound.right
            }

            // Lazily created. The Y targets are written to fields before start() because the
            // shared listener reads them on every frame.
            if (transAnimator == null) {
                transAnimator = ValueAnimator().apply {
                    HashCodeUtil.setupAnimator(this)
                    duration = 350
                    addUpdateListener {
                        val animTransX = it.animatedValue as Float
                        val percentage = it.animatedFraction
                        gestureView.setTranslation(animTransX, transAnimOldY + (transAnimY - transAnimOldY) * percentage)
                    }
                }
            }
            transAnimator?.setFloatValues(oldTransX, transX)
            transAnimOldY = oldTransY
            transAnimY = transY
            transAnimator?.start()
        }
    }
}
