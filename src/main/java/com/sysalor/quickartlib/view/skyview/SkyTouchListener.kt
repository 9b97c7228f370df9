package com.sysalor.quickartlib.view.skyview

import android.view.MotionEvent
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector

/**
 * The sky view's default gestures: a long press shows the original photo until the finger lifts,
 * one finger moves the picture, two fingers zoom it about their focus.
 */
class SkyTouchListener(private val view: SkyView) : TouchGestureDetector.OnTouchGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onLongPress(e: MotionEvent) {
        view.setLongPress(true)
        view.refreshView()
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
        view.setLongPress(false)
        view.refreshView()
    }

    override fun onScale(detector: ScaleGestureDetectorApi, e: MotionEvent): Boolean {
        view.zoomAt(
            view.scale * detector.scaleFactor,
            (detector.focusX - view.allTranX) / view.allScale,
            (detector.focusY - view.allTranY) / view.allScale
        )
        return true
    }
}
