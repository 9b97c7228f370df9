/*
 * Gesture detector set up with a one-pixel scale span slop and minimum span, long press turned on
 * and no scrolling after a scale; it also keeps its listener so getListener can return it.
 */
package com.sysalor.editor.view.gesture;

import android.content.Context;

public class TouchDetector extends TouchGestureDetector implements ITouchDetector {

    public IOnTouchGestureListener listener;

    public TouchDetector(Context context, IOnTouchGestureListener listener) {
        super(context, listener);

        this.listener = listener;

        setScaleSpanSlop(1);
        setScaleMinSpan(1);
        setIsLongpressEnabled(true);
        setIsScrollAfterScaled(false);
    }

    public IOnTouchGestureListener getListener() {
        return listener;
    }
}
