// Stand-in for the cutout doodle engine's smart-eraser gesture (the engine is not in the first
// commit): a touch keeps an undo step and asks for the picture before erasing; each point of the
// touch hands that picture, the picture being cut and the point (in picture pixels) to smartErase;
// the end of the touch calls afterSmartErase. The subclass does the erasing.
package com.sysalor.editor.view.doodle.gesture;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.sysalor.editor.view.doodle.DoodleView;

public class DoodleOnSmartEraserTouchGestureListener extends DoodleOnTouchGestureListener {
    private Bitmap source;

    public DoodleOnSmartEraserTouchGestureListener(DoodleView doodleView) {
        super(doodleView, null);
    }

    protected Bitmap beforeSmartErase() {
        return null;
    }

    protected void smartErase(Bitmap source, Bitmap mask, float x, float y) {
    }

    protected void afterSmartErase() {
    }

    private void begin(MotionEvent e) {
        doodleView.keepStep();
        source = beforeSmartErase();
        erase(e);
    }

    private void erase(MotionEvent e) {
        float x = doodleView.toX(e.getX());
        float y = doodleView.toY(e.getY());
        smartErase(source, doodleView.getDoodleBitmap(), x, y);
        doodleView.refresh();
    }

    private void end() {
        source = null;
        afterSmartErase();
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        doodleView.setScrolling(true);
        begin(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        erase(e2);
        return true;
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        doodleView.setScrolling(false);
        end();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        begin(e);
        end();
        return true;
    }
}
