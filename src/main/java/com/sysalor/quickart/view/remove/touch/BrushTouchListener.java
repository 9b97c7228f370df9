package com.sysalor.quickart.view.remove.touch;

import android.graphics.Path;
import android.view.MotionEvent;

import com.sysalor.editor.view.gesture.PinchZoomGestureListener;
import com.sysalor.quickart.view.remove.IRemovePen;
import com.sysalor.quickart.view.remove.RemoveBrushItem;
import com.sysalor.quickart.view.remove.RemovePathItem;
import com.sysalor.quickart.view.remove.RemoveView;

/**
 * The remove view's drawing gestures: a one-finger drag draws a stroke with the view's pen (shown
 * live while drawn, a step of its own when the finger lifts), a tap lays one dab, and a pinch
 * zooms around its focus and moves the picture. In scale-only mode one finger draws nothing.
 */
public class BrushTouchListener extends PinchZoomGestureListener {
    public final RemoveView removeView;
    public RemovePathItem item;
    public Path path;
    public float lastX;
    public float lastY;

    public BrushTouchListener(RemoveView removeView) {
        this.removeView = removeView;
    }

    /** The pen that this gesture's strokes use. */
    public IRemovePen pen() {
        return removeView.getPen();
    }

    public boolean canDraw(MotionEvent event) {
        return !removeView.onlyScale && event.getPointerCount() <= 1;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        removeView.getTouchLiveData().setValue(true);
        return true;
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        if (!canDraw(e)) return;
        removeView.setScrolling(true);
        lastX = e.getX();
        lastY = e.getY();
        path = new Path();
        path.moveTo(removeView.toItemX(lastX), removeView.toItemY(lastY));
        item = newItem(path);
        removeView.clearRedo();
        removeView.addToPending(item);
    }

    public RemovePathItem newItem(Path path) {
        return new RemovePathItem(removeView, path, pen());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (item == null) return false;
        float x = e2.getX();
        float y = e2.getY();
        path.quadTo(removeView.toItemX(lastX), removeView.toItemY(lastY),
                removeView.toItemX((x + lastX) / 2), removeView.toItemY((y + lastY) / 2));
        lastX = x;
        lastY = y;
        removeView.refresh();
        return true;
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        if (item == null) return;
        if (e.getPointerCount() > 1) {
            // A second finger turned the drag into a pinch: the stroke is dropped.
            removeView.pendingItems.remove(item);
            removeView.refresh();
        } else {
            path.lineTo(removeView.toItemX(e.getX()), removeView.toItemY(e.getY()));
            removeView.removeFromPending(item);
        }
        item = null;
        removeView.setScrolling(false);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!canDraw(e)) return false;
        removeView.clearRedo();
        removeView.addItem(new RemoveBrushItem(removeView, pen(), removeView.toItemX(e.getX()), removeView.toItemY(e.getY())));
        return true;
    }

    @Override
    protected void moveBy(float dx, float dy) {
        removeView.setTranslation(removeView.getTranslationX() + dx, removeView.getTranslationY() + dy);
    }

    @Override
    protected void zoomBy(float factor, float focusX, float focusY) {
        removeView.setScaleAndTranslate(removeView.getScale() * factor, removeView.toItemX(focusX), removeView.toItemY(focusY));
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
        removeView.setScrolling(false);
        removeView.getTouchLiveData().setValue(false);
        removeView.refresh();
    }
}
