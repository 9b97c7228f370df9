/*
 * Turns touch gestures into changes on a FusionView. A drag moves the view's translation, a pinch
 * scales around the focus point and pans as the focus moves, and a long press sets the view to
 * draw the original until a lift, cancel or tap clears it. onDown records the finger position.
 * onScrollBegin stores the view's translation, and each onScroll offsets that stored value by the
 * finger's distance from the down point. onScaleBegin clears the last focus, so the first onScale
 * of a pinch does not pan. Both scroll end and scale end call center, which restarts one shared
 * animator from the current scale to 1.
 */
package com.sysalor.editor.view.fusion.gesture;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.sysalor.editor.view.fusion.FusionView;
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi;
import com.sysalor.editor.view.gesture.TouchGestureDetector;

import com.sysalor.common.util.HashCodeUtil;

public class OnTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public FusionView fusionView;

    public OnTouchGestureListener(FusionView fusionView) {
        this.fusionView = fusionView;
    }

    /**
     * Position of the last down event; onScroll measures drag offsets from here, not from the
     * scroll-begin event.
     */
    public float downX;
    public float downY;
    public float touchX;
    public float touchY;

    @Override
    public void onScrollBegin(MotionEvent startE) {
        if (startE != null) {
            touchX = startE.getX();
            touchY = startE.getY();
            fusionView.setTouchX(touchX);
            fusionView.setTouchY(touchY);

            fusionView.setTouching(true);

            // Stored once per drag so that onScroll sets an absolute translation rather than
            // adding deltas.
            startTranslationX = fusionView.getTranslationX();
            startTranslationY = fusionView.getTranslationY();

            fusionView.refresh();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        touchX = downX = e.getX();
        touchY = downY = e.getY();

        fusionView.setTouchX(touchX);
        fusionView.setTouchY(touchY);
        fusionView.refresh();
        return true;
    }

    @Override
    public boolean onScroll(
            MotionEvent firstE,
            MotionEvent currentE,
            float distanceX,
            float distanceY
    ) {
        if (currentE != null) {
            touchX = currentE.getX();
            touchY = currentE.getY();
            fusionView.setTouchX(touchX);
            fusionView.setTouchY(touchY);
            // E.g. a down at (100, 200), a start translation of (10, 0) and a finger now at (130,
            // 190) give a translation of (40, -10).
            fusionView.setTranslation(
                    startTranslationX + touchX - downX,
                    startTranslationY + touchY - downY
            );

            fusionView.refresh();
            return true;
        }
        // With no current event the scroll is reported as unhandled and nothing changes.
        return false;
    }

    @Override
    public void onScrollEnd(MotionEvent lastE) {
        if (lastE != null) {
            touchX = lastE.getX();
            touchY = lastE.getY();
            fusionView.setTouchX(touchX);
            fusionView.setTouchY(touchY);

            fusionView.setTouching(false);

            // Once the drag ends, the scale animates back toward 1.
            center();
        }
    }

    @Override
    public void onUpOrCancel(MotionEvent lastE) {
        // A lift or cancel clears the original-drawing state that onLongPress set.
        fusionView.setJustDrawOriginal(false);
        fusionView.getLongPress().setValue(false);
        fusionView.refresh();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e != null) {
            touchX = e.getX();
            touchY = e.getY();
            fusionView.setTouchX(touchX);
            fusionView.setTouchY(touchY);
            fusionView.setTouching(false);
            fusionView.setJustDrawOriginal(false);
            fusionView.getLongPress().setValue(false);
            fusionView.refresh();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Stays set until onUpOrCancel or onSingleTapUp clears it.
        fusionView.setJustDrawOriginal(true);
        fusionView.getLongPress().setValue(true);
        fusionView.refresh();
    }

    // scale
    // scale fields
    public float focusX;
    public float focusY;

    public float startTranslationX;
    public float startTranslationY;
    /**
     * Focus moves of at most one pixel per axis, held here until a larger move adds them to the
     * translation.
     */
    public float pendingTranslateX;
    public float pendingTranslateY;
    /**
     * Product of the scale factors not yet applied; 1 means none are pending.
     */
    public float pendingScale = 1f;

    @Override
    public boolean onScale(ScaleGestureDetectorApi detector) {
        if (detector == null) return false;

        focusX = detector.getFocusX();
        focusY = detector.getFocusY();

        // Both are null right after onScaleBegin, so the first event of a pinch only records its
        // focus.
        if (lastFocusX != null && lastFocusY != null) {
            float dx = focusX - lastFocusX;
            float dy = focusY - lastFocusY;

            // focus moves of up to one pixel are collected until a larger move applies them
            if (Math.abs(dx) > 1f || Math.abs(dy) > 1f) {
                fusionView.setTranslationX(fusionView.getTranslationX() + dx + pendingTranslateX);
                fusionView.setTranslationY(fusionView.getTranslationY() + dy + pendingTranslateY);
                pendingTranslateX = 0f;
                pendingTranslateY = 0f;
            } else {
                pendingTranslateX += dx;
                pendingTranslateY += dy;
            }
        }

        // small scale steps are collected until their product is more than 0.005 from 1
        if (Math.abs(detector.getScaleFactor() * pendingScale - 1f) > 0.005f) {
            // E.g. held steps 1.002 and 1.002 make pendingScale 1.004, so a following factor of
            // 1.002 yields scale times about 1.006.
            float scale = fusionView.getScale() * detector.getScaleFactor() * pendingScale;
            // The pivot is the focus point after the view's toX and toY conversions.
            fusionView.setScale(scale, fusionView.toX(focusX), fusionView.toY(focusY));
            pendingScale = 1f;
        } else {
            pendingScale *= detector.getScaleFactor();
        }

        // Kept so that the next event can compute its pan delta.
        lastFocusX = focusX;
        lastFocusY = focusY;

        fusionView.refresh();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi detector) {
        center();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        if (detector == null) return false;

        // Clearing these stops a new pinch from panning by the distance to the previous pinch's
        // last focus.
        lastFocusX = null;
        lastFocusY = null;

        fusionView.setTouching(false);

        return true;
    }

    // scale fields
    public Float lastFocusX;
    public Float lastFocusY;
    public ValueAnimator centerAnimator;

    public float centerStartX;
    public float centerStartY;

    /**
     * Builds the animator on first use and reuses it after that. cancel stops any run still in
     * progress before the start translation and values are reset, so back-to-back calls restart
     * the animation instead of running two at once.
     */
    public final void center() {
        if (centerAnimator == null) {
            centerAnimator = new ValueAnimator();
            centerAnimator.setDuration(350);
            HashCodeUtil.configureAnimator(centerAnimator);
            centerAnimator.addUpdateListener(new CenterAnimationUpdateListener(this));
        }
        centerAnimator.cancel();

        // Translation at the moment centering starts, stored on this object, which the update
        // listener was given.
        centerStartX = fusionView.getTranslationX();
        centerStartY = fusionView.getTranslationY();

        // E.g. a scale of 2.5 animates down to 1 over the 350 ms duration.
        centerAnimator.setFloatValues(fusionView.getScale(), 1f);
        centerAnimator.start();
    }
}
