package com.sysalor.quickart.view.text.gesture;

import android.view.MotionEvent;

/** Handles the text editor's touches in one of its modes. */
public interface TouchHandler {
    boolean onTouch(MotionEvent event);
}
