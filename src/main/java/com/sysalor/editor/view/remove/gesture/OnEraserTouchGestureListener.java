/*
 * Turns drags on a RemoveView into eraser strokes, or into panning when the view is in edit mode,
 * and turns pinches into zoom and pan. A drag goes through three steps. onScrollBegin starts a
 * Path and a RemoveItemEraser that holds it. onScroll extends that path. onScrollEnd finishes the
 * item and clears the eraser field. Pinches reset the focus and pending fields in onScaleBegin,
 * and onScale then builds on them. After a drag or a pinch, center() animates any zoom below 1
 * back to 1, using touch points kept in view coordinates and converted with toX/toY only when
 * written to the path or used as a pivot.
 */
package com.sysalor.editor.view.remove.gesture;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.view.MotionEvent;

import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi;
import com.sysalor.editor.view.gesture.TouchGestureDetector;
import com.sysalor.editor.view.remove.RemoveItemEraser;
import com.sysalor.editor.view.remove.RemoveView;

import com.sysalor.common.util.HashCodeUtil;

public class OnEraserTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public RemoveView removeView;

    /**
     * Created on the first center() call and reused after that; its values run from the current
     * scale to 1.0.
     */
    public ValueAnimator centerAnimator;
    /**
     * Translation captured at the moment center() starts an animation.
     */
    public float centerStartTranslationX;
    public float centerStartTranslationY;

    // 路径
    public Path path;
    /**
     * Latest pointer position in view coordinates; prevTouchX/Y hold the position before it, so
     * onScroll can curve from the previous point.
     */
    public float touchX;
    public float touchY;
    public float prevTouchX;
    public float prevTouchY;

    public float focusX;
    public float focusY;

    /**
     * Point where the gesture went down; edit-mode panning offsets from it.
     */
    public float downX;
    public float downY;

    /**
     * Translation captured in onScrollBegin; onScroll adds the finger's total offset from
     * downX/downY to it.
     */
    public float startTranslationX;
    public float startTranslationY;

    /**
     * Item for the stroke in progress; it is null between drags, so a later onScroll cannot grow a
     * finished eraser.
     */
    public RemoveItemEraser eraser;

    /**
     * Focus of the previous onScale call; null right after onScaleBegin, so the first call of a
     * pinch pans nothing.
     */
    public Float lastFocusX = null;
    public Float lastFocusY = null;

    /**
     * Focus moves of 1 px or less per step, held back until a larger step arrives.
     */
    public float pendingDeltaX;
    public float pendingDeltaY;
    /**
     * Product of scale factors too small to apply yet; 1.0 means nothing is pending.
     */
    public float pendingScale = 1.0f;

    public OnEraserTouchGestureListener(RemoveView removeView) {
        this.removeView = removeView;
    }

    /**
     * Does nothing unless zoomed out below 1. Cancelling first lets a new call restart from the
     * present scale, for example 0.6 to 1.0 over 350 ms, rather than running on from an older
     * start value.
     */
    public final void center() {
        if (removeView.getScale() < 1.0f) {
            if (centerAnimator == null) {
                centerAnimator = new ValueAnimator();
                centerAnimator.setDuration(350);
                HashCodeUtil.configureAnimator(this.centerAnimator);
                centerAnimator.addUpdateListener(new EraserCenterListener(OnEraserTouchGestureListener.this));
            }
            centerAnimator.cancel();
            centerStartTranslationX = removeView.getTranslationX();
            centerStartTranslationY = removeView.getTranslationY();
            centerAnimator.setFloatValues(removeView.getScale(), 1.0f);
            centerAnimator.start();
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true keeps the gesture events coming; nothing is drawn until a scroll begins.
        removeView.setTouching(true);
        this.downX = event.getX();
        this.downY = event.getY();
        touchX = downX;
        touchY = downY;
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        // The long-press flag goes out as true here and back to false in onUpOrCancel.
        removeView.getLongPressLiveData().setValue(true);
        removeView.setTouching(true);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null) {
            return false;
        }
        // With scale-only enabled, one-finger drags are ignored, so only multi-pointer movement
        // pans or erases.
        if (removeView.isEnableOnlyScale() && e2.getPointerCount() <= 1) {
            return false;
        }
        prevTouchX = touchX;
        prevTouchY = touchY;
        touchX = e2.getX();
        touchY = e2.getY();
        removeView.setTouching(true);
        if (removeView.isEditMode()) {
            // Pans by the total offset since down, not the per-event delta: start 10, down at 100
            // and finger at 130 give translation 40.
            removeView.setTranslation(startTranslationX + touchX - downX, startTranslationY + touchY - downY);
        } else {
            if (null != path) {
                // The previous point is the control point and the midpoint to the current point is
                // the end, which smooths the stroke: prev (10,20) and touch (30,40) end the curve
                // at (20,30), both mapped through toX/toY.
                path.quadTo(
                        removeView.toX(prevTouchX),
                        removeView.toY(prevTouchY),
                        removeView.toX((touchX + prevTouchX) / 2),
                        removeView.toY((touchY + prevTouchY) / 2)
                );
                if (null != eraser) {
                    eraser.updatePath(path);
                }
            }
        }
        // Redraws with refreshWithBackground, whereas the other handlers here call refresh().
        removeView.refreshWithBackground();
        return true;
    }

    @Override
    public void onScrollBegin(MotionEvent event) {
        if (event == null) {
            return;
        }
        // Seeds the previous and current points with the same position, so the first quadTo does
        // not reach back to an older position.
        prevTouchX = touchX = event.getX();
        prevTouchY = touchY = event.getY();
        removeView.setTouching(true);
        if (removeView.isEditMode()) {
            startTranslationX = removeView.getTranslationX();
            startTranslationY = removeView.getTranslationY();
        } else if (!(removeView.isEnableOnlyScale() && event.getPointerCount() <= 1)) {
            path = new Path();
            path.moveTo(
                    removeView.toX(touchX),
                    removeView.toY(touchY)
            );
            // The item holds this same Path; onScroll extends it and then calls updatePath.
            eraser = RemoveItemEraser.toPath(removeView, path);
            if (removeView.isOptimizeDrawing()) {
                removeView.markItemToOptimizeDrawing(eraser);
            } else {
                removeView.addItem(eraser);
            }
            // Once a new stroke starts, earlier undone items can no longer be redone.
            removeView.clearItemRedoStack();
        }
        removeView.refresh();
    }

    @Override
    public void onScrollEnd(MotionEvent event) {
        if (event == null) {
            return;
        }
        prevTouchX = touchX;
        prevTouchY = touchY;
        touchX = event.getX();
        touchY = event.getY();
        // Restores zoom below 1 at every drag end, edit mode included.
        center();
        if (null != eraser) {
            if (removeView.isOptimizeDrawing()) {
                // Only the optimize-drawing branch sends a finish notice; otherwise the item was
                // already added in onScrollBegin.
                removeView.notifyItemFinishedDrawing(eraser);
            }
            eraser = null;
        }
        removeView.refresh();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (event == null) {
            return false;
        }
        prevTouchX = touchX;
        prevTouchY = touchY;
        touchX = event.getX();
        touchY = event.getY();
        // A tap creates no stroke and only clears the touching state.
        removeView.setTouching(false);

        removeView.refresh();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return false;
        }
        removeView.setTouching(true);
        this.focusX = detector.getFocusX();
        this.focusY = detector.getFocusY();
        // Skipped on the first call after onScaleBegin, when there is no previous focus.
        if (lastFocusX != null && lastFocusY != null) {
            float dx = focusX - lastFocusX;
            float dy = focusY - lastFocusY;

            // 若位移 > 阈值，立即处理（包括 pending 累积位移）
            if (Math.abs(dx) > 1f || Math.abs(dy) > 1f) {
                // For example, steps of 0.4 and 0.5 px are held, then a 1.5 px step moves the view
                // by 1.5 + 0.9 = 2.4.
                removeView.setTranslationX(removeView.getTranslationX() + dx + pendingDeltaX);
                removeView.setTranslationY(removeView.getTranslationY() + dy + pendingDeltaY);
                pendingDeltaX = 0f;
                pendingDeltaY = 0f;
            } else {
                pendingDeltaX += dx;
                pendingDeltaY += dy;
            }
        }

        // 判断是否缩放大于阈值
        float scaleDiff = Math.abs(detector.getScaleFactor() * pendingScale - 1f);
        // Smaller changes are multiplied into pendingScale until their product passes the threshold.
        // For example, factors 1.002, 1.002 and then 1.01 give scale × 1.01 × 1.004004. The pivot
        // is the focus mapped through toX/toY.
        if (scaleDiff > 0.005f) {
            // 立即处理 pending 和当前 scale
            removeView.setScale(
                    removeView.getScale() * detector.getScaleFactor() * pendingScale,
                    removeView.toX(focusX),
                    removeView.toY(focusY)
            );
            pendingScale = 1.0f;
        } else {
            pendingScale *= detector.getScaleFactor();
        }

        // Stored after both checks, so the next call measures movement from this event.
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        // Clears state from any earlier pinch, so the held deltas and scale of one pinch never
        // carry into the next.
        lastFocusX = null;
        lastFocusY = null;
        pendingDeltaX = 0f;
        pendingDeltaY = 0f;
        pendingScale = 1.0f;
        removeView.setTouching(true);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return;
        }
        // Snaps zoom below 1 back to 1 once the pinch ends.
        center();
    }

    @Override
    public void onUpOrCancel(MotionEvent event) {
        super.onUpOrCancel(event);
        // Runs on every up or cancel, so the long-press flag and the touching state reset
        // whichever gesture came before.
        removeView.getLongPressLiveData().setValue(false);
        removeView.setTouching(false);
    }
}
