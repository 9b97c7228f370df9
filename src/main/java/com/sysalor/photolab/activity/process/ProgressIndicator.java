/*
 * A circular progress ring drawn as two arcs: a full background circle, and a foreground arc
 * starting at the top that sweeps progress times 360 degrees. In infinite mode the foreground arc
 * is instead a fixed 60-degree arc that a repeating rotate animation spins. setProgress and
 * setInfiniteMode are the only controls; ProcessActivity drives them through setProgressSpinning
 * and setProgressPercent.
 */
package com.sysalor.photolab.activity.process;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.sysalor.photolab.R;
import com.sysalor.photolab.utils.Util;

public class ProgressIndicator extends View {

    public Paint backgroundPaint;
    public Paint paint = new Paint();

    public boolean infiniteMode;
    public double progress;

    /**
     * The stroke width in pixels, converted from 8 dip when the field is created; both paints use
     * it.
     */
    public float thickness = Util.getPxFromDip(8);


    /**
     * The sweep of the spinning arc, in degrees.
     */
    public static final float infiniteArcLength = 60;


    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(context.getResources().getColor(R.color.pl_orange));
        paint.setStrokeWidth(thickness);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.pl_progress_background));
        backgroundPaint.setStrokeWidth(thickness);
        backgroundPaint.setStyle(Paint.Style.STROKE);
    }

    public double getProgress() {
        return progress;
    }

    public boolean isInfiniteMode() {
        return infiniteMode;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are inset by half the stroke so the stroke stays inside the view; a 100 px
        // view with an 8 px stroke gives an oval from 4 to 96.
        RectF rectangle = new RectF(thickness / 2, thickness / 2, getWidth() - thickness / 2, getHeight() - thickness / 2);
        // Progress is taken as a fraction from 0 to 1; 0.25 sweeps 90 degrees.
        float arcLength = infiniteMode ? infiniteArcLength : (float)(360.0 * progress);
        canvas.drawArc(rectangle, 0f, 360f, false, backgroundPaint);
        // Canvas angles start at three o'clock and run clockwise, so 270 starts the arc at twelve
        // o'clock.
        canvas.drawArc(rectangle, 270f, arcLength, false, paint);
    }

    public void setInfiniteMode(boolean infiniteMode) {
        this.infiniteMode = infiniteMode;

        // Rotates about the view's center, one turn per second, repeating forever; each call with
        // true starts a new animation.
        if (this.infiniteMode) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(1000);
            startAnimation(rotateAnimation);
        } else {
            // Only the running animation is cancelled; the arc length changes at the next redraw.
            final Animation animation = getAnimation();
            if (animation != null)
                animation.cancel();
        }
    }

    public void setProgress(double progress) {
        this.progress = progress;
        // invalidate schedules a redraw with the new sweep; the infinite mode is left unchanged.
        invalidate();
    }
}
