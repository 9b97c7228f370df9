/*
 * The caller sets the photo and viewWidth/viewHeight, then calls refresh, which computes fitScale
 * once and resets the pinch factor. onDraw sizes the photo as its pixel size times fitScale times
 * scale and centres it on centerPoint. While editable, a one-finger drag moves centerPoint and a
 * pinch changes scale. getImageBitmap exports the photo at that same drawn size.
 */
package com.sysalor.quickart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The photo in a template: drawn fitted into the template's area (viewWidth x viewHeight) around
 * centerPoint, moved by a drag and scaled by a pinch between min_scale and max_scale, with a
 * border of frameWidth while editable. getImageBitmap gives the photo at the size it is shown.
 */
public class TemplateFrameView extends View {
    public int viewWidth;
    public int viewHeight;
    /**
     * Set by refresh after it computes the fit; while it is true, refresh does nothing, so a
     * caller clears it to refit after changing the photo or the area.
     */
    public boolean initialized;

    private Bitmap imageBitmap;
    /**
     * The centre of the drawn photo in view coordinates. Drags offset this object in place, so a
     * PointF passed to setCenterPoint moves along with it.
     */
    private PointF centerPoint = new PointF();
    /**
     * The factor that fits the whole photo inside viewWidth x viewHeight. It stays 1 until refresh
     * runs, so before that the photo draws at its pixel size.
     */
    private float fitScale = 1f;
    private float scale = 1f;
    private float max_scale = 5f;
    private float min_scale = 0.01f;
    private boolean editable;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public TemplateFrameView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies in the gesture's step factor, then clamps: at scale 4, a step of 1.5
                // gives 6, which is held at max_scale 5. The setters for the bounds do not
                // re-clamp the current scale.
                scale = Math.max(min_scale, Math.min(max_scale, scale * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public void setFrameWidth(int width) {
        borderPaint.setStrokeWidth(width);
    }

    public void setMax_scale(float max_scale) {
        this.max_scale = max_scale;
    }

    public void setMin_scale(float min_scale) {
        this.min_scale = min_scale;
    }

    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setImageBitamp(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Fits the photo into the template's area again (once, until initialized is cleared). */
    public void refresh() {
        if (!initialized && imageBitmap != null && viewWidth > 0 && viewHeight > 0) {
            // Takes the smaller ratio so both sides fit: a 2000x1000 photo in a 500x500 area gives
            // min(0.25, 0.5) = 0.25, so it shows at 500x250.
            fitScale = Math.min(viewWidth / (float) imageBitmap.getWidth(), viewHeight / (float) imageBitmap.getHeight());
            scale = 1f;
            initialized = true;
        }
    }

    /** The photo at the size it is shown (null without one). */
    public Bitmap getImageBitmap() {
        if (imageBitmap == null) {
            return null;
        }
        // Rounds the shown size and keeps at least 1 pixel per side, since createScaledBitmap
        // rejects a size of zero. With fitScale 0.25 and scale 2, a width of 2000 becomes 1000.
        int width = Math.max(1, Math.round(imageBitmap.getWidth() * fitScale * scale));
        int height = Math.max(1, Math.round(imageBitmap.getHeight() * fitScale * scale));
        return Bitmap.createScaledBitmap(imageBitmap, width, height, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageBitmap == null) {
            return;
        }
        float width = imageBitmap.getWidth() * fitScale * scale;
        float height = imageBitmap.getHeight() * fitScale * scale;
        // Centres the scaled photo on centerPoint; any part that lies beyond the view is cut off
        // by the canvas.
        bounds.set(centerPoint.x - width / 2f, centerPoint.y - height / 2f, centerPoint.x + width / 2f, centerPoint.y + height / 2f);
        canvas.drawBitmap(imageBitmap, null, bounds, bitmapPaint);
        if (editable) {
            canvas.drawRect(bounds, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so touches reach whatever lies beneath.
        if (!editable) {
            return false;
        }
        // Every event goes to the pinch detector first, so it can track the second finger even on
        // actions the switch below ignores.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only for a single finger with no pinch in progress, so a pinch does not
                // also drag the photo. The last point is updated either way, so the next drag step
                // starts from where the finger is now.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    centerPoint.offset(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to a finger still down: index 1 if index 0
                // lifted, otherwise index 0. This keeps the photo from jumping on the next move.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        return true;
    }
}
