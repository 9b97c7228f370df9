/*
 * Each event goes first to the scale detector and then to a platform GestureDetector, and their
 * callbacks are passed on to one listener along with added scroll begin and end calls. The
 * scrolling flag brackets a scroll. It is set on the first onScroll and cleared with onScrollEnd
 * when a scale begins or the gesture's up or cancel arrives. scaled records that a scale began
 * during the gesture, and with setIsScrollAfterScaled(false) it blocks scrolling until the next
 * down. Both flags reset on ACTION_DOWN.
 */
package com.sysalor.editor.view.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * One detector for taps, long presses, scrolls (with their begin and end) and two-finger scaling,
 * reported to one listener.
 */
public class TouchGestureDetector {

    public interface IOnTouchGestureListener extends ScaleGestureDetectorApi.OnScaleGestureListener {
        boolean onDown(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onSingleTapConfirmed(MotionEvent e);

        void onLongPress(MotionEvent e);

        void onScrollBegin(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onScrollEnd(MotionEvent e);

        void onUpOrCancel(MotionEvent e);

        boolean onScaleBegin(ScaleGestureDetectorApi detector);

        boolean onScale(ScaleGestureDetectorApi detector);
    }

    /** Does nothing by default; a listener overrides the gestures it handles. */
    public abstract static class OnTouchGestureListener implements IOnTouchGestureListener {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        public void onScrollBegin(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onScrollEnd(MotionEvent e) {
        }

        public void onUpOrCancel(MotionEvent e) {
        }

        /**
         * It returns false by default, so the scale detector stays idle and asks onScaleBegin
         * again on later moves. No onScale is sent until onScaleBegin returns true.
         */
        public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
            return false;
        }

        /**
         * The detector calls the two-argument forms, and they drop the event and call the
         * one-argument forms, so a subclass may override either.
         */
        public boolean onScaleBegin(ScaleGestureDetectorApi detector, MotionEvent e) {
            return onScaleBegin(detector);
        }

        public boolean onScale(ScaleGestureDetectorApi detector) {
            return false;
        }

        public boolean onScale(ScaleGestureDetectorApi detector, MotionEvent e) {
            return onScale(detector);
        }

        public void onScaleEnd(ScaleGestureDetectorApi detector) {
        }
    }

    private final IOnTouchGestureListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetectorApi scaleDetector;
    private boolean scrolling;
    private boolean scaled;
    /**
     * It is true by default, so scrolling may start again after a pinch within the same gesture.
     */
    private boolean scrollAfterScaled = true;

    public TouchGestureDetector(Context context, IOnTouchGestureListener listener) {
        this.listener = listener;
        scaleDetector = new ScaleGestureDetectorApi(context, new ScaleGestureDetectorApi.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetectorApi detector, MotionEvent e) {
                // A pinch takes over from a scroll, so the open scroll is closed before the
                // listener hears of the scale.
                if (scrolling) {
                    scrolling = false;
                    TouchGestureDetector.this.listener.onScrollEnd(e);
                }
                // This is set even when the listener declines the scale. With scroll-after-scale
                // off, a single attempted pinch therefore stops scrolling for the rest of the
                // gesture.
                scaled = true;
                return TouchGestureDetector.this.listener.onScaleBegin(detector, e);
            }

            @Override
            public boolean onScale(ScaleGestureDetectorApi detector, MotionEvent e) {
                return TouchGestureDetector.this.listener.onScale(detector, e);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetectorApi detector) {
                TouchGestureDetector.this.listener.onScaleEnd(detector);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return TouchGestureDetector.this.listener.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return TouchGestureDetector.this.listener.onSingleTapUp(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return TouchGestureDetector.this.listener.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                TouchGestureDetector.this.listener.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // While a scale is in progress, movement belongs to the scale, so the scroll
                // callback is dropped.
                if (scaleDetector.isInProgress() || (scaled && !scrollAfterScaled)) {
                    return false;
                }
                if (!scrolling) {
                    scrolling = true;
                    // It falls back to e2 when e1 is null, so onScrollBegin is always given an
                    // event.
                    TouchGestureDetector.this.listener.onScrollBegin(e1 != null ? e1 : e2);
                }
                return TouchGestureDetector.this.listener.onScroll(e1, e2, dx, dy);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A new gesture clears the flags left by the last one before either detector sees the
        // down.
        if (action == MotionEvent.ACTION_DOWN) {
            scaled = false;
            scrolling = false;
        }
        // The scale detector runs first, so an onScroll caused by the same event already sees the
        // updated isInProgress and scaled.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // This closes a scroll for which the platform detector has no end callback, then reports
        // the up or cancel. It runs after both detectors, so their last callbacks come first.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (scrolling) {
                scrolling = false;
                listener.onScrollEnd(event);
            }
            listener.onUpOrCancel(event);
        }
        return true;
    }

    /**
     * Both of these setters are passed on to the scale detector. One sets the span change needed
     * before a pinch begins, and the other sets the smallest span that may begin one.
     */
    public void setScaleSpanSlop(int slop) {
        scaleDetector.setSpanSlop(slop);
    }

    public void setScaleMinSpan(int minSpan) {
        scaleDetector.setMinSpan(minSpan);
    }

    public void setIsLongpressEnabled(boolean enabled) {
        gestureDetector.setIsLongpressEnabled(enabled);
    }

    public void setIsScrollAfterScaled(boolean scrollAfterScaled) {
        this.scrollAfterScaled = scrollAfterScaled;
    }
}
