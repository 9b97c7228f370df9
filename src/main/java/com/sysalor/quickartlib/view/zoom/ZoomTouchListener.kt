package com.sysalor.quickartlib.view.zoom

import android.view.MotionEvent
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector
import kotlin.math.hypot

/**
 * The zoom view's gestures. A finger put down in the magnifier moves it (MOVE), one put down on
 * its handle moves the handle (SPIN), anywhere else it moves the picture; in the colour picker it
 * moves the picker and the colour under it is picked when the finger lifts. Two fingers zoom.
 */
class ZoomTouchListener(private val view: ZoomView) : TouchGestureDetector.OnTouchGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        view.touchX = e.x
        view.touchY = e.y
        val x = view.toBitmapX(e.x)
        val y = view.toBitmapY(e.y)
        view.currentMode = when {
            hypot(x - view.handleX, y - view.handleY) <= view.handleRadius * 2 -> ZoomView.Mode.SPIN
            hypot(x - view.magnifierX, y - view.magnifierY) <= view.magnifierRadius -> ZoomView.Mode.MOVE
            else -> ZoomView.Mode.DEFAULT
        }
        return true
    }

    override fun onScrollBegin(e: MotionEvent) {
        view.scrolling = true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        view.touchX = e2.x
        view.touchY = e2.y
        val dx = distanceX / view.allScale
        val dy = distanceY / view.allScale
        when {
            view.currentFun == ZoomView.Fun.COLOR_PICKER -> view.invalidateView()
            view.currentMode == ZoomView.Mode.MOVE -> {
                view.magnifierX -= dx
                view.magnifierY -= dy
                view.handleX -= dx
                view.handleY -= dy
                view.invalidateView()
            }
            view.currentMode == ZoomView.Mode.SPIN -> {
                view.handleX -= dx
                view.handleY -= dy
                view.invalidateView()
            }
            else -> view.translateTo(view.translationX - distanceX, view.translationY - distanceY)
        }
        return true
    }

    override fun onScrollEnd(e: MotionEvent) {
        view.scrolling = false
    }

    override fun onUpOrCancel(e: MotionEvent) {
        if (view.currentFun == ZoomView.Fun.COLOR_PICKER) {
            view.pickColor()
        }
        view.currentMode = ZoomView.Mode.DEFAULT
    }

    override fun onScale(detector: ScaleGestureDetectorApi, e: MotionEvent): Boolean {
        view.zoomAt(view.scale * detector.scaleFactor, view.toBitmapX(detector.focusX), view.toBitmapY(detector.focusY))
        return true
    }
}
