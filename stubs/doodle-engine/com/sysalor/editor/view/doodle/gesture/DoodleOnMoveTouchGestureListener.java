// Stand-in for the cutout doodle engine's move gesture (the engine is not in the first commit):
// one finger moves the picture, two fingers zoom it.
package com.sysalor.editor.view.doodle.gesture;

import android.view.MotionEvent;

import com.sysalor.editor.view.doodle.DoodleView;

public class DoodleOnMoveTouchGestureListener extends DoodleOnTouchGestureListener {
    public DoodleOnMoveTouchGestureListener(DoodleView doodleView) {
        super(doodleView, null);
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        doodleView.setScrolling(true);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        doodleView.setDoodleTranslation(doodleView.getDoodleTranslationX() - distanceX, doodleView.getDoodleTranslationY() - distanceY);
        return true;
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        doodleView.setScrolling(false);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
