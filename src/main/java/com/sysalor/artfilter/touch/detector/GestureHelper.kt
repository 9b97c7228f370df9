package com.sysalor.artfilter.touch.detector

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * Feeds each touch to a gesture detector and a scale detector sharing one listener, and tells the
 * listener when the touch ends.
 */
class GestureHelper(context: Context, private val listener: Listener) : FunTouchDetector {

    /** The callbacks of both detectors, plus the end of a touch. */
    abstract class Listener : GestureDetector.SimpleOnGestureListener(), ScaleGestureDetector.OnScaleGestureListener {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = true
        override fun onScaleEnd(detector: ScaleGestureDetector) {}
        open fun onUpOrCancel(event: MotionEvent) {}
    }

    val detector = GestureDetector(context, listener)
    val scaleDetector = ScaleGestureDetector(context, listener)

    override fun onTouch(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) {
            detector.onTouchEvent(event)
        }
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            listener.onUpOrCancel(event)
        }
        return true
    }
}
