package com.sysalor.editor.view.remove.gesture;

import android.animation.ValueAnimator;

/**
 * Each frame of {@link OnMoveTouchGestureListener#limitBound(boolean)}'s animation: x follows the
 * animated value, y moves linearly from animStartTranslationY to animEndTranslationY.
 */
public class MoveLimitListener implements ValueAnimator.AnimatorUpdateListener {
    private final OnMoveTouchGestureListener listener;

    public MoveLimitListener(OnMoveTouchGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float x = (Float) animator.getAnimatedValue();
        float fraction = animator.getAnimatedFraction();
        float y = listener.animStartTranslationY + (listener.animEndTranslationY - listener.animStartTranslationY) * fraction;
        listener.removeView.setTranslation(x, y);
    }
}
