/*
 * Handles touch on the editor view. In edit mode, dragging samples the colour under the finger
 * through updateColor. Otherwise dragging pans the image relative to the translation it had when
 * the scroll began. A pinch scales about its focus point and pans by the focus movement, batching
 * changes too small to apply. When a pinch or drag ends below scale 1, center animates the scale
 * back to 1 and the translation back to 0. Each callback also updates the view's touching flag and
 * current function.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector

import kotlin.math.abs

class OnColorGestureListener(val editorView: EditorView) : TouchGestureDetector.OnTouchGestureListener() {
    private var touchX = 0f
    private var touchY = 0f

    private var downX = 0f
    private var downY = 0f

    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null

    /**
     * Product of scale factors not yet applied; 1 means nothing is pending.
     */
    private var pendingScale = 1F
    /**
     * Latest pinch focus in view coordinates, which center() also uses as the pivot of its reset
     * animation.
     */
    private var touchCentreX = 0f
    private var touchCentreY = 0f

    /**
     * Translation at scroll start; drag offsets are added to this, not accumulated per event.
     */
    private var startTranslationX = 0f
    private var startTranslationY = 0f

    //缩放时创建
    private lateinit var animator: ValueAnimator
    /**
     * Translation captured when the reset starts; each frame multiplies it by 1 - fraction, so it
     * reaches 0 at the end.
     */
    private var scaleAnimTransX = 0f
    private var scaleAnimTranY = 0f

    /**
     * Start and end Y read by LimitBoundAnimatorUpdateListener; this class only declares them.
     */
    var transAnimOldY = 0f
    var transAnimY = 0f

    // 小于1像素的位移先累积起来
    private var accumulatedDx = 0f
    private var accumulatedDy = 0f

    override fun onDown(e: MotionEvent?): Boolean {
        e?.let { event ->
            editorView.setTouching(true)

            touchX = event.x
            downX = touchX

            touchY = event.y
            downY = touchY

            //吸取颜色
            editorView.updateColor()
            editorView.refresh()
        }
        return true
    }

    override fun onScrollBegin(event: MotionEvent?) {
        event?.let {
            touchX = it.x
            touchY = it.y
            editorView.setTouching(true)

            // For example, start 30, downX 100 and touchX 160 give translation 90.
            startTranslationX = editorView.translationX
            startTranslationY = editorView.translationY
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        e2?.let { event ->
            touchX = event.x
            // The position reaches the view before the bounds check, so it updates even when the
            // move is rejected.
            editorView.setTouchX(touchX)

            touchY = event.y
            editorView.setTouchY(touchY)

            editorView.setTouching(true)

            val transX = editorView.toX(touchX)
            val transY = editorView.toY(touchY)

            //判断是否移动到了图片范围内
            if (!editorView.inDrawable(transX, transY)) return false

            if (editorView.isEditMode()) {
                editorView.updateColor()
            } else {
                editorView.setTranslation(startTranslationX + touchX - downX, startTranslationY + touchY - downY)
            }

            editorView.refresh()
        }
        return true
    }

    override fun onScrollEnd(e: MotionEvent?) {
        e?.let {
            touchX = it.x
            touchY = it.y
            if (editorView.isEditMode()) {
                // The final sample passes 1, unlike the samples taken during the drag.
                editorView.updateColor(1)
            }
            editorView.setTouching(false)
            // Restores the previous function, then center() may start the zoom reset.
            editorView.setCurrFun(editorView.getPrevFun())
            editorView.setCurrentMode(0)

            center()

            editorView.refresh()
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        touchX = e.x
        touchY = e.y
        editorView.setTouching(false)
        editorView.setCurrFun(EditorView.Fun.DEFAULT)
        editorView.setCurrentMode(0)
        return true
    }

    override fun onUpOrCancel(e: MotionEvent?) {
        editorView.setTouching(false)
        editorView.setCurrFun(EditorView.Fun.GRAFFITI)
        super.onUpOrCancel(e)
    }

    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        touchCentreX = detector.focusX
        touchCentreY = detector.focusY

        editorView.setTouching(true)

        editorView.setTouchX(touchCentreX)
        editorView.setTouchY(touchCentreY)

        // With zoom disabled the focus still reaches the view, but there is no pan or scale and
        // lastFocus stays unchanged.
        if (!editorView.getEnableZoom()) return false

        // Null on the first onScale after onScaleBegin, so that event only records the reference
        // focus.
        if (lastFocusX != null && lastFocusY != null) {
            val scrollX = touchCentreX - lastFocusX!!
            val scrollY = touchCentreY - lastFocusY!!

            // 位移超过1像素时才连同累积的位移一起平移
            if (abs(scrollX) > 1 || abs(scrollY) > 1) {
                // For example, moves of 0.6 and 0.7 are held, and a following 2 pans by 3.3.
                editorView.translationX += scrollX + accumulatedDx
                editorView.translationY += scrollY + accumulatedDy
                accumulatedDx = 0f
                accumulatedDy = 0f
            } else {
                accumulatedDx += scrollX
                accumulatedDy += scrollY
            }

        }

        // Factors are held until their product differs from 1 by more than 0.5%. For example,
        // 1.003 followed by 1.01 applies scale × 1.01 × 1.003 in one step.
        if (abs(1 - detector.scaleFactor * pendingScale) > 0.005F) {
            val newScale = editorView.getScale() * detector.scaleFactor * pendingScale
            // The focus is converted with toX/toY so the image scales about the point under the
            // fingers.
            editorView.setScale(newScale, editorView.toX(touchCentreX), editorView.toY(touchCentreY))
            pendingScale = 1f
        } else {
            pendingScale *= detector.scaleFactor
        }

        lastFocusX = touchCentreX
        lastFocusY = touchCentreY

        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        // Clears the old focus so the new pinch does not jump by the distance from the previous
        // one.
        lastFocusX = null
        lastFocusY = null
        editorView.setTouching(true)
        return true
    }


    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        center()
    }

    /**
     * Does nothing at scale 1 or above. The animator is created lazily once and reused. cancel
     * stops a running reset before new start values are captured, so the two do not fight.
     */
    fun center() {
        // 缩放小于1时还原
        if (editorView.getScale() < 1) {

            if (!::animator.isInitialized) {
                animator = ValueAnimator()
                animator.duration = 350
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animator: ValueAnimator) {
                        val scale = animator.animatedValue as Float
                        val fraction = animator.animatedFraction
                        // Pivots on the last pinch focus, which after a drag may be stale.
                        editorView.setScale(scale, editorView.toX(touchCentreX), editorView.toY(touchCentreY))
                        //移动的距离逐步减少最终回到原来的位置
                        editorView.setTranslation(scaleAnimTransX * (1 - fraction), scaleAnimTranY * (1 - fraction))
                    }
                })
            }

            animator.cancel()

            scaleAnimTransX = editorView.translationX
            scaleAnimTranY = editorView.translationY

            // Animates over 350 ms from the current scale to 1; for example, translation 80
            // becomes 40 at fraction 0.5.
            animator.setFloatValues(editorView.getScale(), 1F)
            animator.start()
        }
    }
}
