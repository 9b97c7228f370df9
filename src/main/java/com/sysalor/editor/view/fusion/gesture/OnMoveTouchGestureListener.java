/*
 * Moves, zooms or rotates a layer inside a FusionView, and pans and zooms the view itself. On
 * touch down, the touch point is converted with toX/toY and passed to setUpMtMode, and the
 * indicator is opened. Each drag step converts the previous and current touch points the same way.
 * Depending on getCurrentFun(), it then translates (after the points pass through approachAnchor),
 * scales or rotates with that pair. Pinches pan and zoom the whole view, and center() animates it
 * into place after a pinch or drag ends. Up or cancel closes the indicator again.
 */
package com.sysalor.editor.view.fusion.gesture;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.sysalor.editor.view.fusion.FusionView;
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi;
import com.sysalor.editor.view.gesture.TouchGestureDetector;

import com.sysalor.common.util.HashCodeUtil;

import kotlin.Pair;

public class OnMoveTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public FusionView view;
    public float touchX;
    public float touchY;

    public float lastTouchX;
    public float lastTouchY;
    public Float lastFocusX;
    public Float lastFocusY;

    public float focusX;
    public float focusY;

    public ValueAnimator scaleAnimator;
    public float scaleStartX;
    public float scaleStartY;

    public ValueAnimator translateAnimator;
    public float translateStartY;
    public float translateEndY;
    /**
     * Holds focus moves of at most 1px on both axes until a larger move comes, then they are
     * applied along with it.
     */
    public float accumulatedDx = 0f;// 累积偏移量
    public float accumulatedDy = 0f;// 累积偏移量
    /**
     * Product of scale factors not yet applied; 1 means nothing is pending.
     */
    public float pendingScale = 1f;

    public OnMoveTouchGestureListener(FusionView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        touchX = lastTouchX = e.getX();
        touchY = lastTouchY = e.getY();

        view.setTouchX(touchX);
        view.setTouchY(touchY);

        // setUpMtMode receives the touch in toX/toY coordinates, the same space onScroll later
        // hands to translate, scale and rotate.
        float touchRealX = view.toX(e.getX());
        float touchRealY = view.toY(e.getY());

        view.setUpMtMode(touchRealX, touchRealY);
        view.openIndicator();

        view.refresh();
        return true;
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

        view.openIndicator();

        // The pair spans only the last event to this one, so each call applies an incremental
        // change.
        PointF startPoint = new PointF(view.toX(lastTouchX), view.toY(lastTouchY));
        PointF endPoint = new PointF(view.toX(touchX), view.toY(touchY));

        // A function value that matches no case changes nothing on the layer. The touch point
        // still advances and the view still refreshes.
        switch (view.getCurrentFun()) {
            case MOVE:
                // The adjusted pair is copied into the existing points with set, so translate
                // receives the values from approachAnchor.
                Pair<PointF, PointF> pair = view.approachAnchor(false, startPoint, endPoint);
                startPoint.set(pair.getFirst());
                endPoint.set(pair.getSecond());
                view.translate(startPoint, endPoint);
                break;
            case ZOOM:
                view.scale(startPoint, endPoint);
                break;
            case ROTATE:
                view.rotate(startPoint, endPoint);
                break;
        }

        view.refresh();

        // 记录上次事件位置
        lastTouchX = touchX;
        // The next step measures from here, so each step moves only by the distance since the last
        // event.
        lastTouchY = touchY;

        return true;
    }

    /**
     * Below scale 1 this animates the scale back to 1 and translation toward the centred offset;
     * otherwise each axis is
     * pulled back so no empty gap shows at an edge.
     */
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
                        // value runs from the current scale to 1, and the translation moves from
                        // the start toward the centred offset for that scale.
                        view.setScale(value, view.toX(focusX), view.toY(focusY));
                        view.setTranslation(
                                scaleStartX + ((view.getCenterWidth() - view.getCenterWidth() * value) / 2f - scaleStartX) * percent,
                                scaleStartY + ((view.getCenterHeight() - view.getCenterHeight() * value) / 2f - scaleStartY) * percent
                        );
                    }
                });
            }
            // Stops a running zoom-back first, so the start translation read next is the view's
            // current one.
            scaleAnimator.cancel();
            scaleStartX = view.getTranslationX();
            scaleStartY = view.getTranslationY();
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
            // above 0, move down to close the gap. Otherwise endY stays.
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
            // x is the animated value and y is worked out from the same fraction, so one animator
            // moves both axes together.
            translateAnimator.setFloatValues(startX, endX);
            translateStartY = startY;
            translateEndY = endY;
            translateAnimator.start();
        }
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        if (e == null) return;

        // Unlike the eraser listener, no start translation is recorded here. Drags change the
        // layer, not the view's pan.
        touchX = lastTouchX = e.getX();
        touchY = lastTouchY = e.getY();

        view.setTouchX(touchX);
        view.setTouchY(touchY);

        // 显示手指触屏
        view.setTouching(true);

        // 显示图层位置
        view.openIndicator();
        view.refresh();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        if (detector == null) return false;

        // Clearing the last focus stops the first onScale of a new pinch from panning by the jump
        // from the previous pinch.
        lastFocusX = null;
        lastFocusY = null;
        view.setTouching(true);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetectorApi detector, MotionEvent e) {
        if (detector == null) return false;

        focusX = detector.getFocusX();
        focusY = detector.getFocusY();

        // The focus is stored before this check. A null event still updates the pivot that
        // center() later zooms back around.
        if (e == null) return false;

        if (lastFocusX != null && lastFocusY != null) {
            float dx = focusX - lastFocusX;
            float dy = focusY - lastFocusY;
            // Each step is tested on its own. Three steps of 0.4 only accumulate 1.2, and a next
            // step of 2 pans by 3.2.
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
            // Applies the whole product at once, pivoting on the focus in toX/toY coordinates. For
            // example, held 1.002 times a new 1.004 is about 1.006.
            view.setScale(view.getScale() * detector.getScaleFactor() * pendingScale, view.toX(focusX), view.toY(focusY));
            pendingScale = 1f;
        } else {
            // Changes within 0.005 of 1 are multiplied in here rather than applied.
            pendingScale *= detector.getScaleFactor();
        }

        // 记录上次事件位置
        lastFocusX = focusX;
        lastFocusY = focusY;

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi detector) {
        // 缩放居中
        center();
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        if (e == null) return;

        // Stores the release point, hides the touch marker, then lets center() tidy up any pan.
        lastTouchX = touchX = e.getX();
        lastTouchY = touchY = e.getY();

        view.setTouchX(touchX);
        view.setTouchY(touchY);

        // 隐藏手指触屏
        view.setTouching(false);

        // 移动居中
        center();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e == null) return false;

        // The previous position becomes the last point before the tap position is stored.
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

    @Override
    public void onUpOrCancel(MotionEvent e) {
        // The inherited handling runs before the indicator opened in onDown and onScroll is
        // closed.
        super.onUpOrCancel(e);

        view.closeIndicator();
    }
}
