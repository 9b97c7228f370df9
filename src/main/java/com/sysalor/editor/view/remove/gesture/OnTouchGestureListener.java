/*
 * Turns drags on a RemoveView into freehand paths or shapes, or into panning in edit mode, and
 * turns pinches into zoom and pan. onScrollBegin creates a RemoveItemPath: a growing Path for
 * RemoveShape.HAND_WRITE, or for any other shape one that spans the down point and the scroll
 * start point. Only the freehand kind is extended in onScroll, and onScrollEnd finishes the item
 * and drops the shapeItem field. Pinches reset state in onScaleBegin; onScale then collects small
 * focus moves and scale factors and applies them once they pass a threshold. center() animates any
 * zoom below 1 back to 1 after a drag or a pinch.
 */
package com.sysalor.editor.view.remove.gesture;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.view.MotionEvent;

import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi;
import com.sysalor.editor.view.gesture.TouchGestureDetector;
import com.sysalor.editor.view.remove.RemoveItemPath;
import com.sysalor.editor.view.remove.RemoveShape;
import com.sysalor.editor.view.remove.RemoveView;

import com.sysalor.common.util.HashCodeUtil;

public class OnTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public RemoveView removeView;

    /**
     * Built on the first center() call; it animates scale from its current value to 1.0.
     */
    public ValueAnimator centerAnimator;
    public float centerStartTranslationX;
    public float centerStartTranslationY;

    // 路径
    public Path path;
    /**
     * Current and previous pointer positions in view coordinates; onScroll curves between them.
     */
    public float touchX;
    public float touchY;
    public float prevTouchX;
    public float prevTouchY;

    public float focusX;
    public float focusY;

    /**
     * Down point: edit-mode panning offsets from it, and shapes other than freehand start at it.
     */
    public float downX;
    public float downY;

    public float startTranslationX;
    public float startTranslationY;

    /**
     * Item being drawn; it is null between drags, so a finished item is not updated again.
     */
    public RemoveItemPath shapeItem;

    /**
     * Previous pinch focus; null after onScaleBegin, so the first onScale applies no pan.
     */
    public Float lastFocusX = null;
    public Float lastFocusY = null;


    /**
     * Focus moves of at most 1 px and scale factors close to 1, held until a threshold is passed.
     */
    public float pendingDeltaX;
    public float pendingDeltaY;
    public float pendingScale = 1.0f;

    public OnTouchGestureListener(RemoveView removeView) {
        this.removeView = removeView;
    }

    /**
     * Acts only below scale 1. Cancelling before setting new values restarts the animation from
     * the present scale, for example 0.5 to 1.0 over 350 ms.
     */
    public final void center() {
        if (removeView.getScale() < 1.0f) {
            if (centerAnimator == null) {
                centerAnimator = new ValueAnimator();
                centerAnimator.setDuration(350);
                HashCodeUtil.configureAnimator(this.centerAnimator);
                centerAnimator.addUpdateListener(new TouchCenterListener(OnTouchGestureListener.this));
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
        if (event == null) {
            return false;
        }
        downX = event.getX();
        downY = event.getY();
        touchX = downX;
        touchY = downY;

        removeView.setTouching(true);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        removeView.getLongPressLiveData().setValue(true);
        removeView.setTouching(true);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null) {
            return false;
        }
        // One-finger drags are ignored when only scaling is enabled.
        if (removeView.isEnableOnlyScale() && e2.getPointerCount() <= 1) {
            return false;
        }
        removeView.setTouching(true);

        prevTouchX = touchX;
        prevTouchY = touchY;
        touchX = e2.getX();
        touchY = e2.getY();

        if (removeView.isEditMode()) {
            // Total offset since down: start 0, down at 200 and finger at 260 give translation 60.
            removeView.setTranslation(startTranslationX + touchX - downX, startTranslationY + touchY - downY);
        } else {
            // Only freehand strokes grow here; other shapes keep the ends set in onScrollBegin.
            if (removeView.getShape() == RemoveShape.HAND_WRITE) {
                if (null != path) {
                    // The previous point is the control point and the midpoint is the end: prev
                    // (0,0) and touch (40,20) end the curve at (20,10), mapped through toX/toY.
                    path.quadTo(
                            removeView.toX(prevTouchX),
                            removeView.toY(prevTouchY),
                            removeView.toX((touchX + prevTouchX) / 2),
                            removeView.toY((touchY + prevTouchY) / 2)
                    );
                    if (null != shapeItem && null != path) {
                        shapeItem.updatePath(path);
                    }
                }
            }
        }
        removeView.refresh();
        return true;
    }

    @Override
    public void onScrollBegin(MotionEvent event) {
        if (event == null) {
            return;
        }
        removeView.setTouching(true);
        // Previous and current points both start at the scroll start, so the first curve begins
        // here.
        prevTouchX = touchX = event.getX();
        prevTouchY = touchY = event.getY();
        if (removeView.isEditMode()) {
            startTranslationX = removeView.getTranslationX();
            startTranslationY = removeView.getTranslationY();
        } else if (!(removeView.isEnableOnlyScale() && event.getPointerCount() <= 1)) {
            path = new Path();
            path.moveTo(
                    removeView.toX(touchX),
                    removeView.toY(touchY)
            );

            if (removeView.getShape() == RemoveShape.HAND_WRITE) {
                shapeItem =
                        RemoveItemPath.toPath(
                                removeView,
                                path
                        );
            } else {
                // The shape spans from the down point to the scroll start point, both converted
                // with toX/toY.
                shapeItem =
                        RemoveItemPath.toShape(
                                removeView,
                                removeView.toX(downX),
                                removeView.toY(downY),
                                removeView.toX(touchX),
                                removeView.toY(touchY)
                        );

            }
            // With optimized drawing the item is marked instead of added, and onScrollEnd later
            // sends the finish notice.
            if (removeView.isOptimizeDrawing()) {
                removeView.markItemToOptimizeDrawing(shapeItem);
            } else {
                removeView.addItem(shapeItem);
            }
            // Once a new item starts, earlier undone items can no longer be redone.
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
        // Runs at every drag end, edit mode included.
        center();
        if (null != shapeItem) {
            if (removeView.isOptimizeDrawing()) {
                removeView.notifyItemFinishedDrawing(shapeItem);
            }
            // Cleared so that the next drag builds a new item.
            shapeItem = null;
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
        // Ends the touching state without creating an item.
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
        if (lastFocusX != null && lastFocusY != null) {
            float dx = focusX - lastFocusX;
            float dy = focusY - lastFocusY;

            // 若位移 > 阈值，立即处理（包括 pending 累积位移）
            if (Math.abs(dx) > 1f || Math.abs(dy) > 1f) {
                // For example, steps of 0.6 and 0.3 px are held, then a 2 px step moves the view
                // by 2 + 0.9 = 2.9.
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
        // Small factors multiply into pendingScale until the combined change exceeds 0.005. Three
        // factors of 1.002 reach 1.006 on the third call, which is applied with the pivot at the
        // focus mapped through toX/toY.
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

        // Saved last, so the next call measures focus movement from this event.
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        // A null detector returns false before any state is reset.
        if (detector == null) {
            return false;
        }
        // Clears the previous pinch's focus, held deltas and scale, so nothing carries over.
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
        // Zoom below 1 snaps back to 1 once the pinch ends.
        center();
    }

    @Override
    public void onUpOrCancel(MotionEvent event) {
        super.onUpOrCancel(event);
        // The long-press flag and the touching state reset on every up or cancel.
        removeView.getLongPressLiveData().setValue(false);
        removeView.setTouching(false);
    }
}
