/*
 * Lets a finger drag the control points of the tone curve. onDown selects an existing point or
 * inserts a new one through selectOrInsert. onScroll then moves that point by the finger's
 * movement since the previous event. Interior points are kept at least minGap away from their
 * neighbours horizontally, and every point is held inside frameRect vertically. An interior point
 * dragged more than 100 pixels past the top or bottom edge is removed from pointList.
 * selectedIndex is the state these callbacks share: -1 means nothing is selected and scrolls are
 * ignored, and both onScrollEnd and onUpOrCancel reset it.
 */
package com.sysalor.editor.view.curve.gesture

import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent

import com.sysalor.editor.view.curve.ToneCurveView
import com.sysalor.editor.view.gesture.TouchGestureDetector

class OnTouchGestureListener(private val curveView: ToneCurveView) : TouchGestureDetector.OnTouchGestureListener() {
    private var touchX = 0f
    private var touchY = 0f

    private var lastX = 0f
    private var lastY = 0f

    private var downX = 0f
    private var downY = 0f

    /**
     * Minimum horizontal spacing between an interior point and each neighbour, read once from the
     * view's radius at construction.
     */
    private val minGap = curveView.radius * 2
    private val frameRect = curveView.frameRect
    /**
     * Index into curveView.pointList of the point being dragged, or -1 when no point is selected.
     */
    private var selectedIndex = -1

    override fun onDown(e: MotionEvent?): Boolean {
        e?.let { event ->
            curveView.touching = true

            touchX = event.x
            lastX = touchX
            downX = lastX

            touchY = event.y
            lastY = touchY
            downY = lastY

            // The returned index is the point the rest of the gesture moves.
            selectedIndex = curveView.selectOrInsert(PointF(touchX, touchY))

            curveView.refresh()
        } ?: return false

        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        e2?.let { event ->
            curveView.touching = true

            touchX = event.x

            touchY = event.y

            // Without a selected point the move is not consumed, although touching has already
            // been set.
            if (selectedIndex == -1) return false

            val point = curveView.pointList[selectedIndex]
            // Deltas are taken from the previous event, not from the down point, so lastX and
            // lastY must advance after each move. For example, lastX 100 and touchX 112 move the
            // point 12 pixels right.
            val offsetX = touchX - lastX
            val offsetY = touchY - lastY
            val x = point.x + offsetX
            val y = point.y + offsetY

            if (selectedIndex == curveView.pointList.lastIndex || selectedIndex == 0) {
                // 如果移动的是最前或者最后的点，忽略x轴的约束
            } else {
                val prePoint = curveView.pointList[selectedIndex - 1]
                val nextPoint = curveView.pointList[selectedIndex + 1]
                // For example, prePoint.x 50, minGap 20 and a target x of 60 pin the point at 70.
                if (x < prePoint.x + minGap) {
                    point.x = prePoint.x + minGap
                } else if (x > nextPoint.x - minGap) {
                    point.x = nextPoint.x - minGap
                } else {
                    point.x = x
                }
            }

            // The point is always pinned inside the frame, while the finger may keep going beyond
            // it.
            if (y < frameRect.top) {
                point.y = frameRect.top
                if (selectedIndex == curveView.pointList.lastIndex || selectedIndex == 0) {
                    // 最前或者最后的点不删除
                } else {
                    // For example, with top 40 and touchY -70 the finger is 110 pixels past the
                    // edge, so the point is deleted.
                    if (frameRect.top - touchY > 100) {
                        curveView.pointList.remove(point)
                        // With the point gone, the rest of this gesture's scrolls do nothing.
                        selectedIndex = -1
                    }
                }
            } else if (y > frameRect.bottom) {
                point.y = frameRect.bottom
                if (selectedIndex == curveView.pointList.lastIndex || selectedIndex == 0) {
                    // 最前或者最后的点不删除
                } else {
                    if (touchY - frameRect.bottom > 100) {
                        curveView.pointList.remove(point)
                        selectedIndex = -1
                    }
                }
            } else {
                point.y = y
            }

            lastX = touchX
            lastY = touchY

            curveView.refresh()
            curveView.changeCurve()
        } ?: return false
        return true
    }

    override fun onScrollBegin(event: MotionEvent?) {
        event?.let {
            curveView.touching = true

            // Resets the reference position, so the first onScroll delta is measured from where
            // scrolling began rather than from the down point.
            lastX = it.x
            touchX = lastX

            lastY = it.y
            touchY = lastY

            curveView.refresh()
        }
    }

    override fun onScrollEnd(e: MotionEvent?) {
        e?.let {
            lastX = it.x
            touchX = lastX

            lastY = it.y
            touchY = lastY

            selectedIndex = -1
            curveView.touching = false

            curveView.refresh()
        }
    }

    override fun onUpOrCancel(e: MotionEvent?) {
        // Also clears the selection when the gesture ends without a scroll end, but without a
        // refresh.
        selectedIndex = -1

        curveView.touching = false
    }
}
