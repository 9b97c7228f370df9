/*
 * Turns touch gestures on an EditorView into layer edits or view pans and zooms, and shows an
 * indicator while a touch lasts. After a gap of 150 ms since the last release, onDown records the
 * press point and stores the index that selectLayer returns. That index, the edit mode and the
 * current mode decide whether later scroll and pinch steps change the selected layer or move the
 * view. Scroll steps on a layer are sent by mode to scale, rotate, stretch or translate, with
 * optional anchor snapping in mode 1. onUpOrCancel runs a listener, closes the indicator and
 * records the release time. center then brings a shrunken view back to scale 1, or slides a larger
 * one so its bound fills or is centred in the view.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector
import java.util.Calendar
import kotlin.math.abs

class OnTouchGestureListener(private var editorView: EditorView) : TouchGestureDetector.OnTouchGestureListener() {
    /**
     * current and last give the step for layer edits; down is the press point that view panning
     * measures from.
     */
    private var currentX = 0f
    private var currentY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f

    /**
     * Null at the start of each pinch, so the first onScale call of a pinch applies no pan.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null
    private var touchCentreX = 0f
    private var touchCentreY = 0f

    private var startTransX = 0F
    private var startTransY = 0F
    private var scaleAnimator: ValueAnimator? = null
    /**
     * Separate animator for center's slide back inside the bounds; transAnimOldY/transAnimY are
     * its vertical start and end, interpolated by fraction, while the animated value itself drives
     * x.
     */
    private var limitBoundAnimator: ValueAnimator? = null
    private var scaleAnimTransX = 0F
    private var scaleAnimTransY = 0F
    private var transAnimOldY = 0F
    private var transAnimY = 0F

    /**
     * Result of selectLayer; -3 is its starting value. Both -3 and -4 stop pinches from rotating
     * the layer, and -3 also sends scrolls to view panning.
     */
    private var selectedLayerIndex = -3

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
        // The same 150 ms check is repeated in onSingleTapConfirmed.
        if (downTime - upTime < 150) {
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

            //本次点击时打开指示器
            editorView.openIndicator()
            //选中图层
            selectedLayerIndex = editorView.selectLayer(e)
            editorView.refresh()
        }
        return true
    }

    override fun onLongPress(e: MotionEvent?) {//长按响应
        // Runs the view's long-press callback if one is set, and changes nothing else.
        editorView.getOnLongPressListener()?.invoke()
    }

    //处理双指缩放和旋转事件
    override fun onScale(detector: ScaleGestureDetectorApi?, e: MotionEvent?): Boolean {
        detector?.let { d ->
            touchCentreX = d.focusX
            touchCentreY = d.focusY
            // The focus is passed to the view as the touch point on each call.
            editorView.setTouching(true)
            editorView.openIndicator()
            editorView.setTouchX(touchCentreX)
            editorView.setTouchY(touchCentreY)
            //只有在选中图层且当前模式为编辑模式的时候可以旋转或缩放所选图层
            if (editorView.getCurrentMode() == 1 && selectedLayerIndex != -3 && selectedLayerIndex != -4) {
                val selectedLayer = editorView.getSelectedLayer()
                if (selectedLayer == null) {
                    return false
                }
                // e must hold two pointers; converted to view coordinates, they rotate and scale
                // the layer by the detector's factor.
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
                // Factors are folded into accumScale until their product differs from 1 by more
                // than 0.005, then applied together.
                if (abs(1 - d.scaleFactor * accumScale) > 0.005f) {
                    // e.g. a factor of 0.998 is only stored, since it differs from 1 by 0.002; a
                    // following 0.996 makes 0.994008, which differs by about 0.006, so the scale
                    // becomes getScale × 0.998 × 0.996 and accumScale goes back to 1.
                    val realOldScale = editorView.getScale() * accumScale
                    val scale = realOldScale * d.scaleFactor
                    editorView.setScale(scale, editorView.toX(touchCentreX), editorView.toY(touchCentreY))
                    accumScale = 1f
                } else {
                    accumScale *= d.scaleFactor
                }
            }
            lastFocusX = touchCentreX
            lastFocusY = touchCentreY
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetectorApi?): Boolean {
        //开始缩放时中心点等初始化
        lastFocusX = null
        lastFocusY = null
        editorView.setTouching(true)
        editorView.openIndicator()
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetectorApi?) {
        center()
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // A missing event counts as handled and changes nothing.
        if (e2 == null) return true
        currentX = e2.x
        currentY = e2.y

        editorView.setTouchX(e2.x)
        editorView.setTouchY(e2.y)
        editorView.setTouching(true)
        editorView.openIndicator()

        if (!editorView.isEditMode() || selectedLayerIndex == -3) {
            //非编辑模式或选中图层为-3时移动画布
            if (!editorView.getEnableZoom()) return false
            // The pan is total travel since the press: startTransY 0, downY 300 and currentY 250
            // give a y translation of −50.
            editorView.setTranslation(startTransX + currentX - downX, startTransY + currentY - downY)
            editorView.refresh()
        } else {
            val selectedLayer = editorView.getSelectedLayer()
            if (selectedLayer == null) return false
            val from = PointF(editorView.toX(lastX), editorView.toY(lastY))
            val to = PointF(editorView.toX(currentX), editorView.toY(currentY))
            // In mode 1, a step that leaves the limit area is skipped, but lastX/Y still move
            // forward, so the rejected motion is not carried into the next step; other modes go
            // ahead anyway.
            if (editorView.inLimitArea(selectedLayer, from, to).not()) {
                if (editorView.getCurrentMode() == 1) {
                    lastX = currentX
                    lastY = currentY
                    return false
                }
            }

            // With adsorption on, both points are replaced by the pair that approachAnchor
            // returns, before the mode dispatch below uses them.
            if (editorView.getCurrentMode() == 1 && editorView.isAdsorption()) {
                val pair = editorView.approachAnchor(selectedLayer, from, to)
                from.set(pair.first)
                to.set(pair.second)
            }

            when {
                editorView.getCurrentMode() == 7 -> {
                    //图层放大
                    selectedLayer.scale(from, to, true)
                    editorView.refresh()
                }
                editorView.getCurrentMode() == 8 -> {
                    //图层缩小
                    selectedLayer.scale(from, to, false)
                    editorView.refresh()
                }
                editorView.getCurrentMode() == 6 -> {
                    //旋转图层
                    selectedLayer.rotateAndScale(from, to)
                    editorView.refresh()
                }
                // Uses the two-argument scale, while modes 7 and 8 pass a direction flag.
                editorView.getCurrentMode() == 13 -> {
                    selectedLayer.scale(from, to)
                    editorView.refresh()
                }
                editorView.getCurrentMode() == 1 -> {
                    //图层移动
                    selectedLayer.translate(from, to)
                    editorView.refresh()
                }
                editorView.getCurrentMode() == 3 -> {
                    selectedLayer.stretch(from, to)
                    editorView.refresh()
                }
            }
        }

        lastX = currentX
        lastY = currentY
        return true
    }

    override fun onScrollBegin(event: MotionEvent?) {
        //移动时记录初始点坐标，用于之后每一次移动对图片位置的更新
        event?.let {
            currentX = it.x
            lastX = currentX
            currentY = it.y
            lastY = currentY
            editorView.setTouching(true)
            editorView.openIndicator()
            // Baseline translation for onScroll's pan, taken again at the start of each scroll.
            startTransX = editorView.translationX
            startTransY = editorView.translationY
        }
    }

    override fun onScrollEnd(e: MotionEvent?) {
        //手指抬起时刷新状态
        e?.let {
            currentX = it.x
            lastX = currentX
            currentY = it.y
            lastY = currentY
            // The current mode is not reset here, so the next scroll keeps the same layer action.
            center()
            editorView.refresh()
        }
    }

    /**
     * Repeats onDown's press handling and its 150 ms check, but selects with the extra true
     * argument; selectedLayerIndex takes the new result, and downTime is overwritten.
     */
    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        downTime = currentTime
        if (downTime - upTime < 150) {
            return false
        }
        e?.let {
            currentX = it.x
            lastX = currentX

            downX = currentX
            currentY = it.y
            lastY = currentY
            downY = currentY

            //本次点击时打开指示器
            editorView.openIndicator()
            //选中图层
            selectedLayerIndex = editorView.selectLayer(e, true)
            editorView.refresh()
        }
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        currentX = e.x
        lastX = currentX
        currentY = e.y
        lastY = currentY
        //一次点击完成后结束触摸状态
        editorView.setTouching(false)
        return true
    }

    override fun onUpOrCancel(e: MotionEvent?) {
        // The callback runs before setTouching(false) and closeIndicator.
        editorView.getOnUpOrCancelListener()?.invoke()
        //手指抬起时结束触摸状态并关闭指示器
        editorView.setTouching(false)
        editorView.closeIndicator()
        val currentTime = Calendar.getInstance().timeInMillis
        // Read by onDown and onSingleTapConfirmed for their 150 ms check.
        upTime = currentTime
        editorView.clearSignal()
        super.onUpOrCancel(e)
    }

    /**
     * Below scale 1, animates the scale to 1 around the last focus over 350 ms, while translation
     * falls from its starting value toward 0 by 1 − fraction.
     */
    fun center() {
        if (editorView.getScale() < 1) {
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
        } else {
            // At scale 1 or more, each axis is handled on its own using the bound rect. Content
            // that fits is centred; a gap at the top or left is closed by subtracting the rect's
            // near edge; a gap at the bottom or right is closed by adding the view size minus the
            // far edge; otherwise the translation stays as it is.
            val transX = editorView.translationX
            val transY = editorView.translationY
            val rect: RectF = editorView.getBound()
            var x = editorView.translationX
            var y = editorView.translationY
            val centreWidth = editorView.getCenterWidth()
            val centreHeight = editorView.getCenterHeight()
            if (rect.height() <= editorView.height) {
                // e.g. a centreHeight of 1000 at scale 1.2 gives y = (1000 − 1200) / 2 = −100.
                y = (centreHeight - editorView.getScale() * centreHeight) / 2
            } else if (rect.top > 0 && rect.bottom >= editorView.height) { //黑色处于上方时
                y -= rect.top
            } else if (rect.bottom < editorView.height && rect.top <= 0) {
                // e.g. with a height of 1920, rect.bottom 1800 and rect.top −200, y grows by 120
                // so the content's bottom meets the view's bottom.
                y += editorView.height - rect.bottom
            }
            if (rect.width() <= editorView.width) {
                x = (centreWidth - editorView.getScale() * centreWidth) / 2
            } else if (rect.left > 0 && rect.right >= editorView.width) {
                x -= rect.left
            } else if (rect.right < editorView.width && rect.left <= 0) {
                x += editorView.width - rect.right
            }
            // Built once and reused; the animated value moves x from the current to the target
            // translation, and y is interpolated from transAnimOldY to transAnimY by the same
            // fraction.
            if (limitBoundAnimator == null) {
                limitBoundAnimator = ValueAnimator().apply {
                    interpolator = DecelerateInterpolator()
                    duration = 350
                    addUpdateListener { animation ->
                        val value = animation.animatedValue as Float
                        val fraction = animation.animatedFraction
                        editorView.setTranslation(
                            value, transAnimOldY + (transAnimY - transAnimOldY) * fraction
                        )
                    }
                }
            }
            val animator = limitBoundAnimator!!
            // The x range and the y pair are both set before start, so the update listener reads
            // the new targets from the first frame.
            animator.setFloatValues(transX, x)
            transAnimOldY = transY
            transAnimY = y
            animator.start()
        }
    }
}
