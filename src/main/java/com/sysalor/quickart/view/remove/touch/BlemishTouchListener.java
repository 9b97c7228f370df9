package com.sysalor.quickart.view.remove.touch;

import android.view.MotionEvent;

import com.sysalor.quickart.view.remove.RemoveView;

/** The blemish brush: a tap hands its point and the brush size to the screen; drags draw nothing. */
public class BlemishTouchListener extends BrushTouchListener {

    public interface OnBlemishStrokeListener {
        void onBlemishStroke(float x, float y, float radius);
    }

    public OnBlemishStrokeListener onBlemishStrokeListener;

    public BlemishTouchListener(RemoveView removeView) {
        super(removeView);
    }

    @Override
    public boolean canDraw(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (removeView.onlyScale || onBlemishStrokeListener == null) return false;
        removeView.setShowBlemishAnim(true);
        onBlemishStrokeListener.onBlemishStroke(e.getX(), e.getY(), removeView.getSize());
        return true;
    }
}
