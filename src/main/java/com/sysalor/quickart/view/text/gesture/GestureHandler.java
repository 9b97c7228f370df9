/*
 * Turns a stream of touch events into four listener calls: a press, one-finger drags, two-finger
 * pinch-and-turn steps, and a lift. It keeps the last drag position and the last two-finger span
 * and angle between events, so each move reports a change from the event before it rather than
 * from the start. A second finger going down sets the span and angle baseline. Lifting one of
 * several fingers clears that baseline and re-anchors the drag on a finger that stays down.
 */
package com.sysalor.quickart.view.text.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns touches into a press, drags (in screen pixels) and two-finger pinches and turns, and a
 * lift, for a {@link OnGestureListener}.
 */
public class GestureHandler implements TouchHandler {
    public interface OnGestureListener {
        void onDown(float x, float y);

        void onScroll(float x, float y, float dx, float dy);

        /** scale: the fingers' spread against the last; degrees: their turn since the last. */
        void onScaleRotate(float scale, float degrees);

        void onUp(float x, float y);
    }

    public final Context context;
    public final OnGestureListener listener;
    public float lastX;
    public float lastY;
    /**
     * The distance between pointers 0 and 1 at the last two-finger event. A value of 0 means there
     * is no baseline, so the next two-finger move only records one.
     */
    public float lastSpan;
    public float lastAngle;

    public GestureHandler(Context context, OnGestureListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                listener.onDown(lastX, lastY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastSpan = span(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event);
                    if (lastSpan > 0) {
                        // Both values are relative to the previous move. For example, a span of
                        // 200 after 100 gives scale 2, and an angle of 30 after 10 gives 20
                        // degrees.
                        listener.onScaleRotate(span / lastSpan, angle - lastAngle);
                    }
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    // Without an index, getX and getY read pointer 0. For example, lastX 100 and a
                    // new x of 112 give dx 12.
                    listener.onScroll(event.getX(), event.getY(), event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on from where it is
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // Takes pointer 1 if pointer 0 is the one lifting, otherwise pointer 0.
                lastX = event.getX(index);
                lastY = event.getY(index);
                // With three fingers down and one lifted, the next two-finger move only sets a new
                // baseline instead of scaling against a pair that no longer exists.
                lastSpan = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel also ends the gesture through onUp, so the listener finishes the same
                // way in both cases.
                listener.onUp(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Every event counts as handled.
        return true;
    }

    public static float span(MotionEvent event) {
        // For example, pointers at (0,0) and (30,40) give 50.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    public static float angle(MotionEvent event) {
        // The direction from pointer 0 to pointer 1, from -180 to 180 degrees.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
