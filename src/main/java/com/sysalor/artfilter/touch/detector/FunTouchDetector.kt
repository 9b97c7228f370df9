package com.sysalor.artfilter.touch.detector

import android.view.MotionEvent

/** Handles the touches of one function of a view. */
interface FunTouchDetector {
    fun onTouch(event: MotionEvent): Boolean
}
