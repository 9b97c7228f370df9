/*
 * Turns one-finger gestures on the chalk view into restore strokes. A press always starts a stroke
 * at the finger, while scrolls extend it only in edit mode.
 */
package com.sysalor.quickartlib.chalkdrawing.touch.handler

import android.view.MotionEvent
import com.sysalor.editor.view.gesture.TouchGestureDetector
import com.sysalor.quickartlib.chalkdrawing.touch.helper.DrawingHelper
import com.sysalor.quickartlib.view.chalkdrawing.ChalkDrawingView

/** One finger on the chalk view brings the chalk back under the brush. */
class RestoreTouchEventHandler(private val view: ChalkDrawingView) : TouchGestureDetector.OnTouchGestureListener() {
    /**
     * With false, the helper's paint clears the mask instead of painting black.
     */
    private val helper = DrawingHelper(view, false)

    override fun onDown(e: MotionEvent): Boolean {
        helper.start(e.x, e.y)
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (view.editMode) helper.strokeTo(e2.x, e2.y)
        return true
    }
}
