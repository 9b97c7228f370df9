/*
 * Keeps a zoom matrix and a matching scale factor, which the pinch and drag gestures change.
 * applyZoom composes a centre-fit of the drawable into the view with that zoom and installs it as
 * the image matrix. Each touch goes to both a scale detector and a gesture detector. Single taps
 * are tested against the picture's bounds under the current matrix. The scale type switches to
 * MATRIX only in applyZoom, so until the first pinch the view keeps its configured one.
 */
package com.sysalor.quickart.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture that two fingers zoom (1x to 4x) and one finger moves once zoomed; a tap on the picture
 * or beside it tells the listeners.
 */
public class ZoomImageView extends AppCompatImageView {
    public interface OnPhotoTapListener {
        /** x and y: where on the picture, from 0 to 1. */
        void onPhotoTap(ImageView view, float x, float y);
    }

    public interface OnOutsidePhotoTapListener {
        void onOutsidePhotoTap(ImageView imageView);
    }

    private static final float MAX_SCALE = 4f;

    /**
     * The zoom applied on top of the fit, in view coordinates; it is reset to identity whenever
     * the scale falls back to 1.
     */
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private OnPhotoTapListener onPhotoTapListener;
    private OnOutsidePhotoTapListener onOutsidePhotoTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so that scale times factor stays between 1 and MAX_SCALE. At
                // scale 2 the factor is held between 0.5 and 2, so a pinch step of 3 becomes 2 and
                // the scale reaches 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                // A factor at the lower bound means zooming out to 1x or below. Instead of
                // multiplying, the view snaps back to the plain fit, which also drops any drag
                // offset.
                if (factor <= 1f / scale) {
                    scale = 1f;
                    zoom.reset();
                } else {
                    scale *= factor;
                    zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                applyZoom();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags only while zoomed in; at 1x the picture stays fitted.
                if (scale > 1f) {
                    // The scroll distance is the previous point minus the current one, so it is
                    // negated to make the picture follow the finger.
                    zoom.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Uses the image matrix in effect now, so the hit test matches what is drawn,
                // zoomed or not.
                RectF bounds = getPictureBounds();
                if (bounds != null && bounds.contains(e.getX(), e.getY())) {
                    if (onPhotoTapListener != null) {
                        // Gives the tap's position relative to the picture: a tap at x 150 on
                        // bounds running from 100 to 300 gives 0.25.
                        onPhotoTapListener.onPhotoTap(ZoomImageView.this,
                                (e.getX() - bounds.left) / bounds.width(), (e.getY() - bounds.top) / bounds.height());
                    }
                } else if (onOutsidePhotoTapListener != null) {
                    onOutsidePhotoTapListener.onOutsidePhotoTap(ZoomImageView.this);
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        onOutsidePhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so both detectors receive the rest of each gesture.
        return true;
    }

    private void applyZoom() {
        setScaleType(ScaleType.MATRIX);
        Matrix fit = new Matrix();
        if (getDrawable() != null) {
            // Fits the drawable's intrinsic size, centred, into the full view size. The zoom is
            // concatenated after the fit, so pinch focus points and drags act in view coordinates.
            fit.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        fit.postConcat(zoom);
        setImageMatrix(fit);
    }

    /** Where the picture shows in this view, or null without one. */
    private RectF getPictureBounds() {
        if (getDrawable() == null) {
            return null;
        }
        RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(bounds);
        // The image matrix maps into the padded content area, so the padding is added to give view
        // coordinates that match the tap's.
        bounds.offset(getPaddingLeft(), getPaddingTop());
        return bounds;
    }
}
