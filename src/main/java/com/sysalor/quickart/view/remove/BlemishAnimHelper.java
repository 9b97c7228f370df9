/*
 * start animates a radius between two values over 400 ms. Each frame stores the new radius and
 * runs invalidateCallback, so the owning view redraws and calls draw. draw paints a filled circle
 * and a stroked circle at centerX/centerY, but only while the animation is running. Calling start
 * again cancels the current animation first.
 */
package com.sysalor.quickart.view.remove;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

/** The ring that grows at a blemish tap while the spot is repaired. */
public class BlemishAnimHelper {
    public float centerX;
    public float centerY;
    /**
     * Set by the owner before start; without it the radius still changes but nothing asks for a
     * redraw.
     */
    public Runnable invalidateCallback;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float radius;

    public BlemishAnimHelper(int fillColor, int strokeColor) {
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
    }

    public void start(float fromRadius, float toRadius) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(fromRadius, toRadius);
        animator.setDuration(400);
        animator.addUpdateListener(animation -> {
            radius = (float) animation.getAnimatedValue();
            if (invalidateCallback != null) invalidateCallback.run();
        });
        animator.start();
    }

    public void draw(Canvas canvas) {
        // Once the animator has ended nothing is painted, so the ring disappears at the owner's
        // next redraw.
        if (animator == null || !animator.isRunning()) return;
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        canvas.drawCircle(centerX, centerY, radius, strokePaint);
    }
}
