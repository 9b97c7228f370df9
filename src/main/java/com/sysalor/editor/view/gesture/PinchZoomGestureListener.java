package com.sysalor.editor.view.gesture;

/**
 * A gesture listener whose pinch zooms the picture about the fingers' focus and moves it along
 * with the focus (the remove brush's and the doodle view's).
 */
public abstract class PinchZoomGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    private Float lastFocusX;
    private Float lastFocusY;

    /** Moves the picture by dx, dy screen pixels. */
    protected abstract void moveBy(float dx, float dy);

    /** Scales the picture by factor about a point of the screen. */
    protected abstract void zoomBy(float factor, float focusX, float focusY);

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        lastFocusX = null;
        lastFocusY = null;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetectorApi detector) {
        float x = detector.getFocusX();
        float y = detector.getFocusY();
        if (lastFocusX != null) {
            moveBy(x - lastFocusX, y - lastFocusY);
        }
        zoomBy(detector.getScaleFactor(), x, y);
        lastFocusX = x;
        lastFocusY = y;
        return true;
    }
}
