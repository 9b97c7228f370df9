package com.sysalor.quickart.view.remove.touch;

import android.view.MotionEvent;

import com.sysalor.editor.view.gesture.TouchGestureDetector;
import com.sysalor.quickart.view.remove.RemoveView;

/**
 * Gestures that start on the zoomed view's thumbnail: dragging the frame of the visible part moves
 * the picture under it.
 */
public class MoveTouchListener extends TouchGestureDetector.OnTouchGestureListener {
    public final RemoveView removeView;

    public MoveTouchListener(RemoveView removeView) {
        this.removeView = removeView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The frame moves by the finger; the picture moves the other way, by the thumbnail's scale.
        float realScale = removeView.getRealScacle();
        removeView.setTranslation(removeView.getTranslationX() + distanceX / realScale,
                removeView.getTranslationY() + distanceY / realScale);
        return true;
    }
}
