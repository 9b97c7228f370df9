/*
 * Handles touches while a shape is edited over the image. onDown branches on the view's current
 * function: for shape functions it passes the touch point in image coordinates to setUpShapeMode,
 * and otherwise it records the raw touch point. Each onScroll converts the previous and current
 * screen points with toX/toY and passes them to the scale, rotate or translate call chosen by that
 * same function. A pinch passes the first two pointers and the scale factor to rotateAndScale.
 * When a drag or pinch ends, center() restores scale 1 or slides the view back inside its bounds.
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

public class OnShapeTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {

    public FusionView fusionView;

    /**
     * Screen coordinates of the latest event.
     */
    public float currentX;
    public float currentY;

    /**
     * Screen coordinates of the previous event; onScroll measures each step from here.
     */
    public float lastX;
    public float lastY;

    public ValueAnimator scaleAnimator;
    public float scaleStartTranslationX;
    public float scaleStartTranslationY;

    /**
     * Set by onScale and used as the pivot when center() animates the scale back to 1.
     */
    public float focusX;
    public float focusY;

    public ValueAnimator translateAnimator;
    /**
     * translateAnimator animates only x, so y is interpolated between these two values.
     */
    public float animStartY;
    public float animEndY;


    public OnShapeTouchGestureListener(FusionView fusionView) {
        this.fusionView = fusionView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        currentX = e.getX();
        currentY = e.getY();
        lastX = currentX;
        lastY = currentY;
        // SHAPE_DELETE takes the same path as the other shape functions, so a touch-down in delete
        // mode also calls setUpShapeMode.
        switch (fusionView.getCurrentFun()) {
            case SHAPE_DELETE:
            case SHAPE_ZOOM:
            case SHAPE_ROTATE:
            case SHAPE_MOVE:
            case SHAPE_SCALE_X:
            case SHAPE_SCALE_Y:
                float x2 = fusionView.toX(e.getX());
                float y2 = fusionView.toY(e.getY());
                fusionView.setUpShapeMode(x2, y2);
                break;
            default:
                // Other functions only record the screen touch point.
                fusionView.setTouchX(currentX);
                fusionView.setTouchY(currentY);
                break;
        }
        fusionView.refresh();
        return true;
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
        fusionView.setJustDrawOriginal(false);
        fusionView.refresh();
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
        // Built from the last and current points, so each call receives one incremental step
        // rather than the whole drag.
        PointF ps = new PointF(fusionView.toX(lastX), fusionView.toY(lastY));
        PointF pe = new PointF(fusionView.toX(currentX), fusionView.toY(currentY));
        switch (fusionView.getCurrentFun()) {
            case SHAPE_ZOOM:
                fusionView.scaleShape(ps, pe);
                break;
            case SHAPE_ROTATE:
                fusionView.rotateAndScaleShape(ps, pe);
                break;
            case SHAPE_MOVE:
                // Without a shape bitmap, a move does nothing; otherwise approachAnchor may adjust
                // both points before the translation is applied.
                if (fusionView.getShapeBitmap() != null) {
                    Pair<PointF, PointF> pair = fusionView.approachAnchor(true, ps, pe);
                    ps.set(pair.getFirst());
                    pe.set(pair.getSecond());
                    fusionView.translateShape(ps, pe);
                }
                break;
            case SHAPE_SCALE_X:
                // The boolean picks the axis: true for X here and false for Y in the next case.
                fusionView.scaleShape(ps, pe, true);
                break;
            case SHAPE_SCALE_Y:
                fusionView.scaleShape(ps, pe, false);
                break;
            default:
                break;
        }
        fusionView.refresh();
        // Advancing the last point makes the next onScroll step start where this one ended.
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
        center();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi detector) {
        if (detector == null) {
            return false;
        }
        // Clearing the touching flag stops the single-finger touch state from persisting during
        // the pinch.
        fusionView.setTouching(false);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetectorApi detector, MotionEvent e) {
        if (detector == null) {
            return false;
        }
        focusX = detector.getFocusX();
        focusY = detector.getFocusY();
        // Focus is stored before this return, so center() still pivots on the latest focus even
        // when no event arrives.
        if (e == null) {
            return false;
        }
        // This reads pointers 0 and 1, so the event must carry at least two pointers.
        PointF firstPoint = new PointF(fusionView.toX(e.getX(0)), fusionView.toY(e.getY(0)));
        PointF secondPoint = new PointF(fusionView.toX(e.getX(1)), fusionView.toY(e.getY(1)));
        // Rotation and scale come from the two image-space pointer positions together with the
        // detector's factor; unlike the restore listener, no small-factor buffering is done here.
        fusionView.rotateAndScale(firstPoint, secondPoint, detector.getScaleFactor());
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
        // Below scale 1, the view animates back to 1 over 350 ms while the translation shrinks
        // linearly to zero, pivoting on the last pinch focus.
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
            // Cancelling before reading the translation keeps a running animation from changing
            // the start values.
            scaleAnimator.cancel();
            scaleStartTranslationX = fusionView.getTranslationX();
            scaleStartTranslationY = fusionView.getTranslationY();
            scaleAnimator.setFloatValues(fusionView.getScale(), 1F);
            scaleAnimator.start();
        } else {
            // Start and end begin equal, so an axis that needs no correction stays in place.
            float startX = fusionView.getTranslationX();
            float startY = fusionView.getTranslationY();
            float endX = fusionView.getTranslationX();
            float endY = fusionView.getTranslationY();

            RectF b = fusionView.getBound();
            float realWidth = fusionView.getCenterWidth();
            float realHeight = fusionView.getCenterHeight();
            // A bound that fits is centred: centre width 800 at scale 1.5 gives endX = (800 -
            // 1200) / 2 = -200.
            if (b.height() <= fusionView.getHeight()) {
                endY = (realHeight - fusionView.getScale() * realHeight) / 2F;
            } else {
                // An oversized bound is shifted only to close a gap at one edge; if it already
                // covers both edges, it is left unchanged.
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
                        // The animated value is x; y follows the same fraction between animStartY
                        // and animEndY.
                        float startX = (float) animation.getAnimatedValue();
                        float fraction = animation.getAnimatedFraction();
                        fusionView.setTranslation(startX, animStartY + (animEndY - animStartY) * fraction);
                    }
                });
            }
            translateAnimator.setFloatValues(startX, endX);
            // These must be set before start(), because the listener reads them on each frame.
            animStartY = startY;
            animEndY = endY;
            translateAnimator.start();
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Shows the original image; onSingleTapUp clears the flag again.
        fusionView.setJustDrawOriginal(true);
        fusionView.refresh();
    }
}
