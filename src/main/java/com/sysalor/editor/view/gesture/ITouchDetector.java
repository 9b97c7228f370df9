package com.sysalor.editor.view.gesture;

import android.view.MotionEvent;

/** A view's touch handler: the view hands each event to the detector of its current mode. */
public interface ITouchDetector {
    boolean onTouchEvent(MotionEvent event);
}
