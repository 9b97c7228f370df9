package com.sysalor.editor.view.fusion.gesture;

import android.animation.ValueAnimator;

/**
 * Each frame of the centring animation of {@link OnTouchGestureListener#center()}: the scale
 * follows the animated value about the view's centre, and the translation recorded at the start
 * (centerStartX/Y) shrinks linearly to 0.
 */
public class CenterAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final OnTouchGestureListener listener;

    public CenterAnimationUpdateListener(OnTouchGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float scale = (Float) animator.getAnimatedValue();
        float fraction = animator.getAnimatedFraction();
        listener.fusionView.setScale(scale, listener.fusionView.toX(listener.fusionView.getWidth() / 2f),
                listener.fusionView.toY(listener.fusionView.getHeight() / 2f));
        listener.fusionView.setTranslation(listener.centerStartX * (1 - fraction), listener.centerStartY * (1 - fraction));
    }
}
