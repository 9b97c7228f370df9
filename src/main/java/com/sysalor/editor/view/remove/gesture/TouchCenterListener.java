package com.sysalor.editor.view.remove.gesture;

import android.animation.ValueAnimator;

/**
 * Each frame of the centring animation of {@link OnTouchGestureListener#center()}: the scale follows the animated
 * value about the view's centre, and the translation recorded at the start shrinks linearly to 0.
 */
public class TouchCenterListener implements ValueAnimator.AnimatorUpdateListener {
    private final OnTouchGestureListener listener;

    public TouchCenterListener(OnTouchGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float scale = (Float) animator.getAnimatedValue();
        float fraction = animator.getAnimatedFraction();
        listener.removeView.setScale(scale, listener.removeView.toX(listener.removeView.getWidth() / 2f),
                listener.removeView.toY(listener.removeView.getHeight() / 2f));
        listener.removeView.setTranslation(listener.centerStartTranslationX * (1 - fraction),
                listener.centerStartTranslationY * (1 - fraction));
    }
}
