// Stand-in for the cutout doodle engine's drawing gesture (the engine is not in the first commit):
// one finger draws with the view's pen, two fingers zoom and move the picture.
package com.sysalor.editor.view.doodle.gesture;

import android.view.MotionEvent;

import com.sysalor.editor.view.doodle.DoodleView;
import com.sysalor.editor.view.gesture.PinchZoomGestureListener;

public class DoodleOnTouchGestureListener extends PinchZoomGestureListener {
    protected final DoodleView doodleView;

    public DoodleOnTouchGestureListener(DoodleView doodleView, Object selectionListener) {
        this.doodleView = doodleView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        doodleView.setScrolling(true);
        doodleView.strokeBegin(e.getX(), e.getY());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        doodleView.strokeTo(e2.getX(), e2.getY());
        return true;
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        doodleView.strokeEnd();
        doodleView.setScrolling(false);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        doodleView.strokeBegin(e.getX(), e.getY());
        doodleView.strokeEnd();
        return true;
    }

    @Override
    protected void moveBy(float dx, float dy) {
        doodleView.setDoodleTranslation(doodleView.getDoodleTranslationX() + dx, doodleView.getDoodleTranslationY() + dy);
    }

    @Override
    protected void zoomBy(float factor, float focusX, float focusY) {
        doodleView.setDoodleScale(doodleView.getDoodleScale() * factor, doodleView.toX(focusX), doodleView.toY(focusY));
    }
}
