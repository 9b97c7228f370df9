/*
 * Each touch event does one of four things. It ends the gesture on up, on cancel, or when one of
 * the last two fingers lifts. It restarts the baseline span when a pointer goes down or up. Before
 * a scale begins, it waits until the span has moved spanSlop away from its start and then calls
 * onScaleBegin. Once the scale has begun, it reports onScale. previousSpan moves up only when
 * onScale returns true, so change the listener declines is carried into the next factor.
 */
package com.sysalor.editor.view.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Two-finger scale detection: the focus is the middle of the pointers, the span their mean distance
 * from it, and the scale factor the span's change since the last event. It is a ScaleGestureDetector,
 * so that helpers written for the platform detector read it too.
 */
public class ScaleGestureDetectorApi extends ScaleGestureDetector {

    public interface OnScaleGestureListener {
        boolean onScaleBegin(ScaleGestureDetectorApi detector, MotionEvent e);

        boolean onScale(ScaleGestureDetectorApi detector, MotionEvent e);

        void onScaleEnd(ScaleGestureDetectorApi detector);
    }

    private final OnScaleGestureListener listener;
    private float focusX;
    private float focusY;
    private float currentSpan;
    private float previousSpan;
    private boolean inProgress;
    private float spanSlop = 1;
    private float minSpan = 1;
    private float initialSpan;

    public ScaleGestureDetectorApi(Context context, OnScaleGestureListener listener) {
        // The parent gets an empty listener. The override of onTouchEvent does all the measuring,
        // and the getters below return this class's fields instead of the parent's.
        super(context, new SimpleOnScaleGestureListener());
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A POINTER_UP with two pointers counts as ending, because only one finger stays down
        // after it.
        boolean ending = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() <= 2);
        // The lifting pointer still appears in this event, so its index is left out of the focus
        // and span.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        if (ending) {
            if (inProgress) {
                listener.onScaleEnd(this);
                inProgress = false;
            }
            initialSpan = 0;
            return true;
        }
        int count = 0;
        float sumX = 0, sumY = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count < 2) {
            return false;
        }
        focusX = sumX / count;
        focusY = sumY / count;
        float dev = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            dev += (float) Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
        }
        // The mean distance is doubled to give a diameter. For example, fingers at (0,0) and
        // (100,0) give focus (50,0), each finger is 50 away, and the span is 100.
        float span = dev / count * 2;
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // A pointer joining or leaving makes the span jump, so the baseline restarts here
            // instead of showing up as a sudden scale.
            previousSpan = currentSpan = initialSpan = span;
            return true;
        }
        if (!inProgress) {
            if (initialSpan == 0) initialSpan = span;
            // With the default slop of 1 and an initialSpan of 100, a span of 100.5 keeps waiting
            // and a span of 101 begins the scale.
            if (span >= minSpan && Math.abs(span - initialSpan) >= spanSlop) {
                previousSpan = currentSpan = span;
                inProgress = listener.onScaleBegin(this, event);
            }
            return true;
        }
        currentSpan = span;
        if (listener.onScale(this, event)) {
            previousSpan = currentSpan;
        }
        return true;
    }

    @Override
    public float getFocusX() {
        return focusX;
    }

    @Override
    public float getFocusY() {
        return focusY;
    }

    @Override
    public float getCurrentSpan() {
        return currentSpan;
    }

    @Override
    public float getPreviousSpan() {
        return previousSpan;
    }

    @Override
    public float getScaleFactor() {
        // Before any scale has begun, previousSpan is 0 and the factor is 1 instead of a division
        // by zero. For example, 120 / 100 gives 1.2.
        return previousSpan > 0 ? currentSpan / previousSpan : 1f;
    }

    @Override
    public boolean isInProgress() {
        return inProgress;
    }

    public void setSpanSlop(float spanSlop) {
        this.spanSlop = spanSlop;
    }

    public void setMinSpan(float minSpan) {
        this.minSpan = minSpan;
    }
}
