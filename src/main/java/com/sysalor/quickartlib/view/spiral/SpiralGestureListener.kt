package com.sysalor.quickartlib.view.spiral

import android.view.MotionEvent
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector

/**
 * The spiral view's default gestures: a long press shows the original photo until the finger
 * lifts, one finger moves the picture, two fingers zoom it about their focus.
 */
class SpiralGestureListener(private val view: SpiralView) : TouchGestureDetector.OnTouchGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onLongPress(e: MotionEvent) {
        view.setJustDrawOriginal(true)
        view.refresh()
    }

    override fun onScrollBegin(e: MotionEvent) {
        view.scrolling = true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        view.setTranslation(view.translationX - distanceX, view.translationY - distanceY)
        return true
    }

    override fun onScrollEnd(e: MotionEvent) {
        view.scrolling = false
    }

    override fun onUpOrCancel(e: MotionEvent) {
        view.setJustDrawOriginal(false)
        view.refresh()
    }

    override fun onScale(detector: ScaleGestureDetectorApi, e: MotionEvent): Boolean {
        view.scaleAt(
            view.scale * detector.scaleFactor,
            view.toImageX(detector.focusX),
            (detector.focusY - view.allTranY) / view.allScale
        )
        return true
    }
}
