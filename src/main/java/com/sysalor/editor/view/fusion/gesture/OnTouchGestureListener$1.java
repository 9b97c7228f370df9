/*
 * Update listener that reads the animator's current float value and animated fraction on every
 * animation frame.
 */
package com.sysalor.editor.view.fusion.gesture;

import android.animation.ValueAnimator;

public class OnTouchGestureListener$1 implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        ((Float) animator.getAnimatedValue()).floatValue();
        animator.getAnimatedFraction();
        throw null;
    }
}
