/*
 * Lets the user erase on a FusionView's mask or pan and zoom the view. In edit mode, a one-finger
 * drag draws round white stroked segments onto the view's mask canvas; outside edit mode, the drag
 * pans the view. A pinch pans by the movement of its focus point and scales about that focus,
 * holding back very small changes until they add up. When a pinch or drag ends, center() animates
 * the view: back to scale 1 if it is zoomed out, otherwise toward an aligned or centred position.
 * A long press sets the view to draw only the original, and lifting or cancelling the touch clears
 * that again.
 */
package com.sysalor.editor.view.fusion.gesture;

import android.animation.ValueAnimator;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.sysalor.editor.view.fusion.FusionView;
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi;
import com.sysalor.editor.view.gesture.TouchGestureDetector;

import com.sysalor.common.util.HashCodeUtil;

public class OnEraserTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public FusionView view;
    public float touchX;
    public float touchY;

    /**
     * Captured in onDown and never changed during a drag, so onScroll can pan by the total
     * distance from the first touch instead of adding up per-event steps.
     */
    public float downX;
    public float downY;

    public float lastTouchX;
    public float lastTouchY;
    public Float lastFocusX;
    public Float lastFocusY;

    /**
     * Last pinch focus on screen. center()'s scale animation pivots on these fields, so after a
     * drag with no pinch they still hold the focus of the previous pinch (0 before any pinch).
     */
    public float focusX;
    public float focusY;

    /**
     * The constructor sets the fixed style. Width, alpha and blur are set again in each
     * onScrollBegin from the view's eraser settings, so one stroke keeps the same settings for the
     * whole drag.
     */
    public Paint paint = new Paint();
    /**
     * Product of scale factors not yet applied to the view; 1 means nothing is pending.
     */
    public float pendingScale = 1f;
    public float startTranslationX;
    public float startTranslationY;

    public ValueAnimator scaleAnimator;
    public float scaleStartX;
    public float scaleStartY;

    public ValueAnimator translateAnimator;
    public float translateStartY;
    public float translateEndY;
    /**
     * Holds focus moves of at most 1px on both axes until a larger move arrives, then they are
     * applied together with it.
     */
    public float accumulatedDx;// 累积偏移量
    public float accumulatedDy;// 累积偏移量

    public OnEraserTouchGestureListener(FusionView view) {
        this.view = view;

        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    public final void center() {
        // 缩放居中
        if (view.getScale() < 1) {
            // Both animators are created once and reused. Their listeners read the start fields,
            // which are written just before each start().
            if (scaleAnimator == null) {
                scaleAnimator = new ValueAnimator();
                scaleAnimator.setDuration(350);
                HashCodeUtil.initAnimator(scaleAnimator);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        float percent = animation.getAnimatedFraction();
                        // value runs from the current scale to 1 and is applied as the scale;
                        // translation moves from its start to the centred offset for that scale,
                        // which is 0 once value reaches 1.
                        view.setScale(value, view.toX(focusX), view.toY(focusY));
                        // Worked case: with centerWidth 1000 and value 0.5, the target x is (1000
                        // − 500) / 2 = 250. At the halfway fraction with scaleStartX 0, x is 125.
                        view.setTranslation(
                                scaleStartX + ((view.getCenterWidth() - view.getCenterWidth() * value) / 2f - scaleStartX) * percent,
                                scaleStartY + ((view.getCenterHeight() - view.getCenterHeight() * value) / 2f - scaleStartY) * percent
                        );
                    }
                });
            }
            // Stops any zoom-back still running before reading the current translation, so the new
            // run starts from where the view is now.
            scaleAnimator.cancel();
            scaleStartX = view.getTranslationX();
            scaleStartY = view.getTranslationY();
            // For example, from scale 0.5 the animated value runs 0.5 → 1 over 350 ms.
            scaleAnimator.setFloatValues(view.getScale(), 1f);
            scaleAnimator.start();
        } else {
            float startX = view.getTranslationX();
            float startY = view.getTranslationY();

            float endX = view.getTranslationX();
            float endY = view.getTranslationY();

            RectF bound = view.getBound();

            float centerWidth = view.getCenterWidth();
            float centerHeight = view.getCenterHeight();

            float vTranslationX;
            float vTranslationY;

            // There are three vertical cases. If the content fits, use the centred offset. If the
            // top is below 0 while the bottom reaches past the view, move up by bound.top (top 30
            // → endY − 30). If the bottom ends above the view's bottom while the top is at or
            // above 0, move down to close the gap. In any other case endY is unchanged.
            if (bound.height() <= view.getHeight()) {
                vTranslationY = (centerHeight - centerHeight * view.getScale()) / 2f;
                endY = vTranslationY;
            } else if (bound.top > 0 && bound.bottom >= view.getHeight()) {
                vTranslationY = 0 - bound.top;
                endY += vTranslationY;
            } else if (bound.bottom < view.getHeight() && bound.top <= 0) {
                vTranslationY = view.getHeight() - bound.bottom;
                endY += vTranslationY;
            }

            // Uses the same three cases as the vertical pass, applied to the left and right edges
            // and the width.
            if (bound.width() <= view.getWidth()) {
                vTranslationX = (centerWidth - centerWidth * view.getScale()) / 2f;
                endX = vTranslationX;
            } else if (bound.left > 0 && bound.right >= view.getWidth()) {
                vTranslationX = 0 - bound.left;
                endX += vTranslationX;
            } else if (bound.right < view.getWidth() && bound.left <= 0) {
                vTranslationX = view.getWidth() - bound.right;
                endX += vTranslationX;
            }

            // 移动居中微调
            if (translateAnimator == null) {
                translateAnimator = new ValueAnimator();
                translateAnimator.setDuration(350);
                HashCodeUtil.initAnimator(translateAnimator);
                translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        float percent = animation.getAnimatedFraction();
                        view.setTranslation(
                                value,
                                translateStartY + (translateEndY - translateStartY) * percent
                        );
                    }
                });
            }
            // Only x is the animated value. The listener works out y from the same fraction and
            // the two fields, so one animator moves both axes in step.
            translateAnimator.setFloatValues(startX, endX);
            translateStartY = startY;
            translateEndY = endY;
            translateAnimator.start();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Seeds the last point so the first drawn segment begins where the finger went down.
        touchX = downX = lastTouchX = e.getX();
        touchY = downY = lastTouchY = e.getY();

        view.setTouchX(touchX);
        view.setTouchY(touchY);

        view.refresh();
        return true;
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
        // Undoes the draw-only-original state that onLongPress turned on.
        view.setJustDrawOriginal(false);
        view.refresh();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        view.setJustDrawOriginal(true);
        view.refresh();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null) return false;

        touchX = e2.getX();
        touchY = e2.getY();

        view.setTouchX(touchX);
        view.setTouchY(touchY);

        if (!view.isEditMode()) {
            // Panning is absolute. With startTranslationX 100, downX 50 and touchX 80, the result
            // is 100 + 80 − 50 = 130.
            view.setTranslation(
                    startTranslationX + touchX - downX,
                    startTranslationY + touchY - downY
            );
        } else {
            // Each call draws one segment, from the previous touch to this one, both converted
            // with toX/toY.
            Canvas canvas = view.getMaskCanvas();
            Matrix inverseMatrix = new Matrix();
            Matrix matrix = view.getMtMatrix();
            matrix.invert(inverseMatrix);
            canvas.save();
            // The points are then mapped through the inverse of the view's MtMatrix before they
            // reach the mask. save/restore keeps that transform from affecting later drawing on
            // the same canvas.
            canvas.concat(inverseMatrix);

            canvas.drawLine(
                    view.toX(lastTouchX),
                    view.toY(lastTouchY),
                    view.toX(touchX),
                    view.toY(touchY),
                    paint
            );

            canvas.restore();
        }

        view.refresh();

        // 记录上次事件位置
        lastTouchX = touchX;
        // Advancing the last point after drawing makes the next segment start where this one
        // ended, so the strokes join up.
        lastTouchY = touchY;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        if (detector == null) return false;

        // Clearing the last focus stops the first onScale of a new pinch from panning by the jump
        // from where the previous pinch ended.
        lastFocusX = null;
        lastFocusY = null;
        view.setTouching(false);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetectorApi detector) {
        if (detector == null) return false;

        focusX = detector.getFocusX();
        focusY = detector.getFocusY();

        if (lastFocusX != null && lastFocusY != null) {
            float dx = focusX - lastFocusX;
            float dy = focusY - lastFocusY;
            // Each step is tested on its own, not as a sum. For example, three dx steps of 0.4
            // only accumulate 1.2; a following step of 2 then pans by 3.2.
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                view.setTranslationX(view.getTranslationX() + dx + accumulatedDx);
                view.setTranslationY(view.getTranslationY() + dy + accumulatedDy);

                accumulatedDx = 0f;
                accumulatedDy = 0f;
            } else {
                accumulatedDx += dx;
                accumulatedDy += dy;
            }
        }

        // 缩放变化较小时先累积
        if (Math.abs(detector.getScaleFactor() * pendingScale - 1) > 0.005f) {
            // Factors are multiplied into pendingScale until their product passes the 0.005 test,
            // then applied here in one step, pivoting on the focus in toX/toY coordinates.
            view.setScale(view.getScale() * detector.getScaleFactor() * pendingScale, view.toX(focusX), view.toY(focusY));
            // The product has been applied, so pending starts over from no change.
            pendingScale = 1f;
        } else {
            // Example: a factor of 1.002 gives |1.002 − 1| = 0.002, which is held. A next factor
            // of 1.004 makes about 1.006 and is applied.
            pendingScale *= detector.getScaleFactor();
        }

        // 记录上次事件位置
        lastFocusX = focusX;
        lastFocusY = focusY;

        view.refresh();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi detector) {
        // 缩放居中
        center();
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        if (e == null) return;

        // Resets the last point to where the scroll starts, so the first segment does not connect
        // back to an older position.
        touchX = lastTouchX = e.getX();
        touchY = lastTouchY = e.getY();

        view.setTouchX(touchX);
        view.setTouchY(touchY);

        // 显示手指触屏
        view.setTouching(true);

        // 记录起始偏移量
        startTranslationX = view.getTranslationX();
        // This is the baseline that onScroll adds the finger's total offset to.
        startTranslationY = view.getTranslationY();

        // The width is divided by the view's total scale. With brush size 20 and getAllScale 2,
        // the width is (40 + 20) / 2 = 30.
        paint.setStrokeWidth((40 + view.getMaskEraserBrushSize()) / view.getAllScale());
        paint.setAlpha((int) view.getMaskEraserAlphaSize());

        // A feather of 0 removes the blur entirely. Any other value gives a normal blur whose
        // radius is divided by the same scale as the width.
        if (view.getMaskEraserFeatherSize() == 0f) {
            paint.setMaskFilter(null);
        } else {
            paint.setMaskFilter(new BlurMaskFilter(view.getMaskEraserFeatherSize() / view.getAllScale(), BlurMaskFilter.Blur.NORMAL));
        }
        view.refresh();
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        if (e == null) return;

        // Stores the end position, then lets center() tidy up the pan that the drag may have left.
        lastTouchX = touchX = e.getX();
        lastTouchY = touchY = e.getY();

        // 隐藏手指触屏
        view.setTouching(false);

        // 移动居中
        center();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e == null) return false;

        // The previous position is kept as the last point before the tap position becomes the
        // current one.
        lastTouchX = touchX;
        lastTouchY = touchY;
        touchX = e.getX();
        touchY = e.getY();

        view.setTouchX(touchX);
        view.setTouchY(touchY);

        // 隐藏手指触屏
        view.setTouching(false);

        view.setJustDrawOriginal(false);

        view.refresh();
        return true;
    }
}
