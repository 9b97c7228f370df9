package com.sysalor.quickartlib.view.quickart.listener

import android.view.MotionEvent
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector
import com.sysalor.quickartlib.view.quickart.QuickArtView

/**
 * The quick-art view's default gestures: a long press shows the original until the finger lifts,
 * one finger moves the picture, two fingers zoom it about their focus.
 */
class QuickArtTouchListener(private val view: QuickArtView) : TouchGestureDetector.OnTouchGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        view.touchX = e.x
        view.touchY = e.y
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        view.setLongPress(true)
    }

    override fun onScrollBegin(e: MotionEvent) {
        view.scrolling = true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        view.touchX = e2.x
        view.touchY = e2.y
        view.panTo(view.translationX - distanceX, view.translationY - distanceY)
        return true
    }

    override fun onScrollEnd(e: MotionEvent) {
        view.scrolling = false
    }

    override fun onUpOrCancel(e: MotionEvent) {
        view.setLongPress(false)
    }

    override fun onScale(detector: ScaleGestureDetectorApi, e: MotionEvent): Boolean {
        view.zoomAt(
            view.scale * detector.scaleFactor,
            view.toBitmapX(detector.focusX),
            view.toBitmapY(detector.focusY)
        )
        return true
    }
}
