/*
 * Turns touch gestures on an EditorView into edits of the selected perspective layer, or into pans
 * and zooms of the view itself. A press that comes less than 350 ms after the last release is
 * refused. Otherwise onDown records the press point and selects a layer, and onScrollBegin records
 * the view's translation. onScroll then moves the layer (mode 1), changes its perspective (mode
 * 2), or pans the view relative to the press point. onScale rotates and scales the layer in mode
 * 1, or else zooms the view around the pinch focus and holds back tiny steps. When scaling or
 * scrolling ends, center animates a view scale below 1 back to 1.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector
import java.util.Calendar
import kotlin.math.abs

class OnPerspectiveGestureListener(internal var editorView: EditorView) : TouchGestureDetector.OnTouchGestureListener() {
    /**
     * current and last are the newest and the previous pointer sample in screen coordinates, so
     * their difference is one scroll step; down is the press point that view panning measures
     * from.
     */
    private var currentX = 0f
    private var currentY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f

    /**
     * Focus from the previous onScale call; it is null at the start of each pinch, so the first
     * call of a pinch applies no pan.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null
    /**
     * Latest pinch focus, which is also the pivot that center's animation zooms around.
     */
    private var touchCentreX = 0f
    private var touchCentreY = 0f

    /**
     * View translation taken in onScrollBegin; panning adds the total finger travel since the
     * press to it rather than summing each step.
     */
    private var startTransX = 0F
    private var startTransY = 0F
    /**
     * Created on first use in center and then reused; scaleAnimTransX/Y hold the translation when
     * the animation starts, and it shrinks from there to zero.
     */
    private var scaleAnimator: ValueAnimator? = null
    private var scaleAnimTransX = 0F
    private var scaleAnimTransY = 0F
    /**
     * Vertical start and end values read by PerspectiveLimitBoundListener while its animation
     * runs.
     */
    internal var transAnimOldY = 0F
    internal var transAnimY = 0F

    /**
     * Millisecond timestamps; upTime is set in onUpOrCancel and compared with each new press.
     */
    private var downTime = 0L
    private var upTime = 0L

    //每次滑动的距离不足1时累积上一次的x和y
    private var accumTransX = 0F
    private var accumTransY = 0F
    /**
     * Product of scale factors not yet applied; 1 means none are pending.
     */
    private var accumScale = 1f
    override fun onDown(e: MotionEvent?): Boolean {
        //距上次抬起时间过短时忽略本次按下
        val currentTime = Calendar.getInstance().timeInMillis
        downTime = currentTime
        // For example, a release at 1000 and a press at 1200 differ by 200, which is under 350, so
        // the method returns before changing any state.
        if (downTime - upTime < 350) {
            return false
        }
        e?.let {
            editorView.setTouching(true)
            currentX = it.x
            lastX = currentX
            downX = currentX
            currentY = it.y
            lastY = currentY
            downY = currentY

            // A layer is selected on each accepted press, so the scroll and scale steps that
            // follow act on the layer under this touch.
            editorView.selectPerspectiveLayer(e)
            editorView.refresh()
        }
        return true
    }

    //处理双指缩放和旋转事件
    override fun onScale(detector: ScaleGestureDetectorApi?, e: MotionEvent?): Boolean {
        detector?.let { d ->
            touchCentreX = d.focusX
            touchCentreY = d.focusY
            // In mode 1, both pointers are converted with toX/toY into view coordinates and passed
            // to the layer together with the detector's factor; e must hold at least two pointers
            // for getX(1).
            if (editorView.getCurrentMode() == 1) {
                val selectedLayer = editorView.getSelectedLayer()
                if (selectedLayer == null) {
                    return false
                }
                e?.let {
                    selectedLayer.rotateAndScale(
                        PointF(editorView.toX(it.getX(0)), editorView.toY(it.getY(0))),
                        PointF(editorView.toX(it.getX(1)), editorView.toY(it.getY(1))), d.scaleFactor
                    )
                }
                editorView.refresh()
            } else {
                if (!editorView.getEnableZoom()) {
                    return false
                }
                //缩放操作更新图片和中心
                lastFocusX?.let { x ->
                    lastFocusY?.let { y ->
                        val distanceTransX = touchCentreX - x
                        val distanceTransY = touchCentreY - y
                        if (abs(distanceTransX) > 1 || abs(distanceTransY) > 1) {
                            editorView.translationX =
                                editorView.translationX + distanceTransX + accumTransX
                            editorView.translationY =
                                editorView.translationY + distanceTransY + accumTransY
                            accumTransX = 0f
                            accumTransY = 0f
                        } else {
                            accumTransX += distanceTransX
                            accumTransY += distanceTransY
                        }
                    }
                }
                // Factors are multiplied into accumScale until their product differs from 1 by more
                // than 0.005. For example, 1.003 is stored, and a following 1.004 sets the scale to
                // scale × 1.003 × 1.004.
                if (abs(1 - d.scaleFactor * accumScale) > 0.005f) {
                    // realOldScale folds the pending factors back in so that no small step is
                    // lost, and the zoom pivots on the focus converted to view coordinates.
                    val realOldScale = editorView.getScale() * accumScale
                    val scale = realOldScale * d.scaleFactor
                    editorView.setScale(scale, editorView.toX(touchCentreX), editorView.toY(touchCentreY))
                    accumScale = 1f
                } else {
                    accumScale *= d.scaleFactor
                }
            }
            // Stored after both branches, so the pan baseline follows the focus in mode 1 as well.
            lastFocusX = touchCentreX
            lastFocusY = touchCentreY
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi?): Boolean {
        //开始缩放时中心点等初始化
        lastFocusX = null
        lastFocusY = null
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetectorApi?) {
        // Animates the view back to scale 1 if the pinch left it below 1.
        center()
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        e2?.let {
            currentX = it.x
            currentY = it.y
            // In edit mode, from and to are the previous and current pointer positions in view
            // coordinates, so each call applies only the step since the last call.
            if (editorView.isEditMode()) {
                val selectedLayer = editorView.getSelectedLayer()
                if (selectedLayer == null) {
                    return false
                }
                val from = PointF(editorView.toX(lastX), editorView.toY(lastY))
                val to = PointF(editorView.toX(currentX), editorView.toY(currentY))
                // A step outside the limit area is dropped only in mode 1, and mode 2 still
                // applies it; this return skips updating lastX/Y, so the next step is measured
                // from the older point.
                if (!editorView.inLimitArea(selectedLayer, from, to)) {
                    if (editorView.getCurrentMode() == 1) {
                        return false
                    }
                }
                if (editorView.getCurrentMode() == 1) {
                    selectedLayer.translate(from, to)
                    editorView.refresh()
                } else if (editorView.getCurrentMode() == 2) {
                    selectedLayer.changePerspective(from, to)
                    editorView.refresh()
                }
            } else {
                if (!editorView.getEnableZoom()) {
                    return false
                }
                //移动的时候刷新
                editorView.setTranslation(startTransX + currentX - downX, startTransY + currentY - downY)
                editorView.refresh()
            }
            // Saved after the step so that the next call measures from here.
            lastX = currentX
            lastY = currentY
        }
        return true
    }

    override fun onScrollBegin(event: MotionEvent?) {
        //移动时记录初始点坐标，用于之后每一次移动对图片位置的更新
        event?.let {
            currentX = it.x
            lastX = currentX
            currentY = it.y
            lastY = currentY
            startTransX = editorView.translationX
            startTransY = editorView.translationY
        }
    }

    override fun onScrollEnd(e: MotionEvent?) {
        //手指抬起时，重置编辑模式并刷新状态
        e?.let {
            currentX = it.x
            lastX = currentX
            currentY = it.y
            lastY = currentY
            // Mode 0 matches neither layer branch in onScroll, so later scrolls leave the layer
            // alone until the mode is set again.
            editorView.setCurrentMode(0)
            center()
            editorView.refresh()
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // Moves the pointer fields to the tap point without changing the view.
        currentX = e.x
        lastX = currentX
        currentY = e.y
        lastY = currentY

        return true
    }

    override fun onUpOrCancel(e: MotionEvent?) {
        //手指抬起时结束触摸状态并记录抬起时间
        editorView.setTouching(false)
        val currentTime = Calendar.getInstance().timeInMillis
        // This is the time that onDown compares against for its 350 ms check.
        upTime = currentTime
        super.onUpOrCancel(e)
    }

    /**
     * Acts only when the scale is below 1: scale goes from its current value to 1 over 350 ms
     * around the last focus, while translation falls from its starting value toward 0 by 1 −
     * fraction, e.g. a start of 40 is 20 at fraction 0.5.
     */
    fun center() {
        if (editorView.getScale() < 1) {
            // The animator is built once; each later call cancels it and restarts it with fresh
            // start values, so a running animation is replaced rather than stacked.
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator().apply {
                    duration = 350
                    interpolator = DecelerateInterpolator()
                    addUpdateListener { animation ->
                        val scale = animation.animatedValue as Float
                        val fraction = animation.animatedFraction
                        editorView.setScale(scale, editorView.toX(touchCentreX), editorView.toY(touchCentreY))
                        editorView.setTranslation(
                                scaleAnimTransX * (1 - fraction),
                                scaleAnimTransY * (1 - fraction)
                        )
                    }
                }
            }
            val animator = scaleAnimator!!
            animator.cancel()
            scaleAnimTransX = editorView.translationX
            scaleAnimTransY = editorView.translationY
            animator.setFloatValues(editorView.getScale(), 1f)
            animator.start()
        }
    }
}
