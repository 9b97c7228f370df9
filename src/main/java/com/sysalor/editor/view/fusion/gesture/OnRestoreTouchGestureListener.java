/*
 * Handles touch gestures for restoring a mask, which means erasing from it. A single-finger drag
 * either pans the view or, in edit mode, draws a round-capped line segment on the view's mask
 * canvas from the previous touch point to the current one, erasing with DST_OUT. Pinches zoom
 * around the gesture focus, and the view also pans as the focus moves. onScrollBegin must
 * configure the shared paint before onScroll draws with it. When a drag or pinch ends, center()
 * animates the view back to scale 1 or back inside its bounds. A long press shows the original
 * image until the finger lifts.
 */
package com.sysalor.editor.view.fusion.gesture;

import android.animation.ValueAnimator;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.sysalor.editor.view.fusion.FusionView;
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi;
import com.sysalor.editor.view.gesture.TouchGestureDetector;

import com.sysalor.common.util.HashCodeUtil;

public class OnRestoreTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {

    public FusionView fusionView;

    /**
     * Touch-down point; onScroll pans by the total displacement since down, so rounding errors
     * from individual deltas do not accumulate.
     */
    public float downX;
    public float downY;

    public float currentX;
    public float currentY;

    /**
     * Previous touch point, which is the start of the next erase segment.
     */
    public float lastX;
    public float lastY;

    public ValueAnimator scaleAnimator;
    public float scaleStartTranslationX;
    public float scaleStartTranslationY;

    public float focusX;
    public float focusY;

    /**
     * Focus movement of one pixel or less that has not yet been applied to the translation.
     */
    public float accumulatedDx;
    public float accumulatedDy;

    /**
     * Null marks the first onScale after onScaleBegin, so that event applies no pan.
     */
    public Float lastFocusX;
    public Float lastFocusY;

    public ValueAnimator translateAnimator;
    /**
     * translateAnimator animates only x, so y is interpolated by hand between these two values.
     */
    public float animStartY;
    public float animEndY;

    public float scrollStartTranslationX;
    public float scrollStartTranslationY;

    /**
     * Reused for every stroke; onScrollBegin resets its width, alpha and blur each time.
     */
    public Paint paint;

    public OnRestoreTouchGestureListener(FusionView fusionView) {
        this.fusionView = fusionView;
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // DST_OUT scales destination alpha by (1 - source alpha), so strokes remove mask coverage
        // instead of adding colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        currentX = e.getX();
        currentY = e.getY();
        lastX = currentX;
        lastY = currentY;
        downX = currentX;
        downY = currentY;
        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);
        fusionView.refresh();
        return true;
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
        // Ends the long-press preview started in onLongPress.
        fusionView.setJustDrawOriginal(false);
        fusionView.refresh();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e == null) {
            return false;
        }
        lastX = currentX;
        lastY = currentY;
        currentX = e.getX();
        currentY = e.getY();
        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);
        fusionView.setTouching(false);
        fusionView.refresh();
        fusionView.setJustDrawOriginal(false);
        return true;
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        if (e == null) {
            return;
        }
        currentX = e.getX();
        currentY = e.getY();
        lastX = currentX;
        lastY = currentY;
        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);
        fusionView.setTouching(true);
        scrollStartTranslationX = fusionView.getTranslationX();
        scrollStartTranslationY = fusionView.getTranslationY();

        // The width is divided by the total scale; for example, brush size 20 at scale 2 gives (20
        // + 40) / 2 = 30.
        paint.setStrokeWidth((fusionView.getMaskRestoreBrushSize() + 40) / fusionView.getAllScale());
        // Cast truncates any fractional alpha.
        paint.setAlpha((int) fusionView.getMaskRestoreAlphaSize());
        // BlurMaskFilter needs a positive radius, so zero feather clears the filter, which also
        // drops the blur from a previous stroke.
        if (fusionView.getMaskRestoreFeatherSize() == 0F) {
            paint.setMaskFilter(null);
        } else {
            paint.setMaskFilter(new BlurMaskFilter(fusionView.getMaskRestoreFeatherSize() / fusionView.getAllScale(), BlurMaskFilter.Blur.NORMAL));
        }
        fusionView.refresh();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null) {
            return false;
        }
        currentX = e2.getX();
        currentY = e2.getY();

        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);

        // Outside edit mode, a drag pans: translation = start translation + finger displacement
        // since down.
        if (!fusionView.isEditMode()) {
            fusionView.setTranslation(scrollStartTranslationX + currentX - downX, scrollStartTranslationY + currentY - downY);
        } else {
            // Erase from the mask in image coordinates
            Canvas canvas = fusionView.getMaskCanvas();
            // The endpoints pass through toX/toY and the canvas is concatenated with the inverse
            // of getMtMatrix; save/restore keeps that transform off the shared mask canvas for
            // later draws.
            Matrix inverse = new Matrix();
            fusionView.getMtMatrix().invert(inverse);
            canvas.save();
            canvas.concat(inverse);
            canvas.drawLine(fusionView.toX(lastX), fusionView.toY(lastY), fusionView.toX(currentX), fusionView.toY(currentY), paint);
            canvas.restore();
        }

        fusionView.refresh();
        // Advancing the last point after drawing makes the next segment start where this one
        // ended, giving a continuous stroke.
        lastX = currentX;
        lastY = currentY;
        return true;
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        if (e == null) {
            return;
        }
        currentX = e.getX();
        currentY = e.getY();
        lastX = currentX;
        lastY = currentY;
        fusionView.setTouchX(currentX);
        fusionView.setTouchY(currentY);
        fusionView.setTouching(false);
        fusionView.setJustDrawOriginal(false);
        center();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return false;
        }
        lastFocusX = null;
        lastFocusY = null;
        fusionView.setTouching(false);
        return true;
    }

    public float pendingScale = 1F;

    @Override
    public boolean onScale(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return false;
        }
        focusX = detector.getFocusX();
        focusY = detector.getFocusY();

        if (lastFocusX != null && lastFocusY != null) {
            float panX = focusX - lastFocusX;
            float panY = focusY - lastFocusY;

            // Small focus movements are accumulated until they exceed one pixel
            if (Math.abs(panX) > 1f || Math.abs(panY) > 1f) {
                fusionView.setTranslationX(fusionView.getTranslationX() + panX + accumulatedDx);
                fusionView.setTranslationY(fusionView.getTranslationY() + panY + accumulatedDy);

                accumulatedDx = 0f;
                accumulatedDy = 0f;
            } else {
                accumulatedDx += panX;
                accumulatedDy += panY;
            }
        }

        // Factors within 0.5% of 1 are folded into pendingScale. For example, 1.002 gives an
        // offset of 0.002 and is stored; a following 1.004 gives 1.004 × 1.002 ≈ 1.006, so the
        // scale is multiplied by both and pendingScale resets.
        float scaleOffset = Math.abs(detector.getScaleFactor() * pendingScale - 1F);
        if (scaleOffset > 0.005F) {
            float scaleFactor = fusionView.getScale();
            scaleFactor *= detector.getScaleFactor();
            scaleFactor *= pendingScale;

            // The pivot is the focus converted through toX/toY.
            fusionView.setScale(scaleFactor, fusionView.toX(focusX), fusionView.toY(focusY));
            pendingScale = 1F;
        } else {
            pendingScale *= detector.getScaleFactor();
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        fusionView.refresh();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi detector) {
        center();
    }

    /**
     * Animates back to scale 1 when zoomed out, otherwise moves the image back inside the view.
     */
    public final void center() {
        // Below scale 1, the view animates back to 1 and the translation shrinks linearly to zero
        // over the same 350 ms.
        if (fusionView.getScale() < 1F) {
            if (scaleAnimator == null) {
                scaleAnimator = new ValueAnimator();
                scaleAnimator.setDuration(350);
                HashCodeUtil.setupAnimator(scaleAnimator);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        float fraction = animation.getAnimatedFraction();
                        fusionView.setScale(scale, fusionView.toX(focusX), fusionView.toY(focusY));
                        fusionView.setTranslation(scaleStartTranslationX * (1 - fraction), scaleStartTranslationY * (1F - fraction));
                    }
                });
            }
            // Cancelling first stops a running scale animation from overwriting the start values
            // read next.
            scaleAnimator.cancel();
            scaleStartTranslationX = fusionView.getTranslationX();
            scaleStartTranslationY = fusionView.getTranslationY();
            scaleAnimator.setFloatValues(fusionView.getScale(), 1F);
            scaleAnimator.start();
        } else {
            // Start and end begin equal, so an axis that needs no correction animates in place.
            float startX = fusionView.getTranslationX();
            float startY = fusionView.getTranslationY();
            float endX = fusionView.getTranslationX();
            float endY = fusionView.getTranslationY();

            RectF b = fusionView.getBound();
            float realWidth = fusionView.getCenterWidth();
            float realHeight = fusionView.getCenterHeight();
            // A bound that fits vertically is centred: with centre height 1000 and scale 1.2, endY
            // = (1000 - 1200) / 2 = -100.
            if (b.height() <= fusionView.getHeight()) {
                endY = (realHeight - fusionView.getScale() * realHeight) / 2F;
            } else {
                // A bound taller than the view is shifted only when it leaves a gap: up by b.top
                // for a top gap, or down by the bottom gap. If both edges already reach past the
                // view, it stays as it is.
                if (b.top > 0F && b.bottom >= fusionView.getHeight()) {
                    endY -= b.top;
                } else if (b.bottom < fusionView.getHeight() && b.top <= 0) {
                    endY += fusionView.getHeight() - b.bottom;
                }
            }
            if (b.width() <= fusionView.getWidth()) {
                endX = (realWidth - fusionView.getScale() * realWidth) / 2F;
            } else {
                if (b.left > 0 && b.right >= fusionView.getWidth()) {
                    endX -= b.left;
                } else if (b.right < fusionView.getWidth() && b.left <= 0) {
                    endX += fusionView.getWidth() - b.right;
                }
            }
            if (translateAnimator == null) {
                translateAnimator = new ValueAnimator();
                translateAnimator.setDuration(350);
                HashCodeUtil.setupAnimator(translateAnimator);
                translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value here is x, not the start; y comes from the fraction.
                        float startX = (float) animation.getAnimatedValue();
                        float fraction = animation.getAnimatedFraction();
                        fusionView.setTranslation(startX, animStartY + (animEndY - animStartY) * fraction);
                    }
                });
            }

            translateAnimator.setFloatValues(startX, endX);
            // These must be set before start(), because the update listener reads them.
            animStartY = startY;
            animEndY = endY;
            translateAnimator.start();
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The flag stays set until onUpOrCancel clears it.
        fusionView.setJustDrawOriginal(true);
        fusionView.refresh();
    }
}
