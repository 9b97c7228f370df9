package com.sysalor.quickartlib.view.chalkdrawing

import android.view.MotionEvent
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector

/**
 * The chalk-drawing view's default gestures: a long press shows the original photo until the
 * finger lifts, one finger moves the picture, two fingers zoom it about their focus.
 */
class ChalkDrawingGestureListener(private val view: ChalkDrawingView) : TouchGestureDetector.OnTouchGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onLongPress(e: MotionEvent) {
        view.justDrawOriginal = true
        view.longPress.value = true
        view.invalidate()
    }

    override fun onScrollBegin(e: MotionEvent) {
        view.scrolling = true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        view.moveTo(view.translationX - distanceX, view.translationY - distanceY)
        return true
    }

    override fun onScrollEnd(e: MotionEvent) {
        view.scrolling = false
    }

    override fun onUpOrCancel(e: MotionEvent) {
        if (view.justDrawOriginal) {
            view.justDrawOriginal = false
            view.longPress.value = false
            view.invalidate()
        }
    }

    override fun onScale(detector: ScaleGestureDetectorApi, e: MotionEvent): Boolean {
        view.zoomAt(
            view.scale * detector.scaleFactor,
            view.toCanvasX(detector.focusX),
            (detector.focusY - view.allTranY) / view.allScale
        )
        return true
    }
}
