package com.sysalor.quickartlib.view.touch

import android.content.Context
import android.view.MotionEvent
import com.sysalor.editor.view.gesture.TouchGestureDetector

/** A quick-art view's gesture detector: taps, long presses, scrolls and scaling go to [listener]. */
open class TouchDetector2(
    context: Context,
    val listener: TouchGestureDetector.IOnTouchGestureListener
) : FunTouchHandler {

    @JvmField
    val gestureDetector = TouchGestureDetector(context, listener)

    override fun onTouchEvent(event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)
}
