package com.sysalor.quickartlib.view.solidcolor

import android.view.MotionEvent
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector

/**
 * The solid-colour view's default gestures: a long press shows the original until the finger
 * lifts, one finger moves the picture, two fingers zoom it about their focus.
 */
class ViewTouchHandler(private val view: SolidColorView) : TouchGestureDetector.OnTouchGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onLongPress(e: MotionEvent) {
        view.setLongPress(true)
    }

    override fun onScrollBegin(e: MotionEvent) {
        view.scrolling = true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        view.translateTo(view.translationX - distanceX, view.translationY - distanceY)
        return true
    }

    override fun onScrollEnd(e: MotionEvent) {
        view.scrolling = false
    }

    override fun onUpOrCancel(e: MotionEvent) {
        view.setLongPress(false)
    }

    override fun onScale(detector: ScaleGestureDetectorApi, e: MotionEvent): Boolean {
        view.scaleAt(
            view.scale * detector.scaleFactor,
            (detector.focusX - view.allTranX) / view.allScale,
            (detector.focusY - view.allTranY) / view.allScale
        )
        return true
    }
}
