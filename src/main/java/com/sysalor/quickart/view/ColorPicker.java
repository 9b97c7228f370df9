/*
 * Draws a circular HSV color picker: a hue ring swept around the view's center, a saturation/value
 * square inside it, and a handle on each. onMeasure sets every size and clears the cached shaders
 * so that onDraw rebuilds them for the new size. A touch picks its target on ACTION_DOWN and moves
 * that handle on ACTION_MOVE, updating hue, saturation and valueOffset; each reported color is
 * built from those three fields with value = 1 - valueOffset. The setColor overloads work the
 * other way, turning a color into those fields plus the hue handle's angle, and report through the
 * same listener.
 */
package com.sysalor.quickart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


public class ColorPicker extends View {

    public interface OnColorChangedListener extends ColorCallback {
    }

    /**
     * Set in onMeasure to the middle 40% of the view on each axis; saturation runs left to right
     * across it and valueOffset top to bottom.
     */
    public RectF svRect = new RectF();

    public float hue = 0f;
    public float saturation = 0f;
    /**
     * Fraction of the way down the square: 0 is full value and 1 is black, so the HSV value is 1 -
     * valueOffset.
     */
    public float valueOffset = 0f;
    /**
     * Radians as returned by Math.atan2 in screen coordinates, where y grows downward, so 0 points
     * right and positive angles turn clockwise.
     */
    public float hueAngle = 0f;
    public float svHandleRadius;
    public float hueHandleRadius;
    /**
     * Offset from the hue handle's center to where the finger landed on it; it is subtracted from
     * the finger position before atan2 on each move.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public float ringWidth;
    public float ringRadius;
    public float viewHeight;
    public float viewWidth;

    /**
     * Gates only grabbing the ring away from its handle; the handle and the square stay touchable
     * when this is false.
     */
    public boolean allowRingTouch = true;
    public boolean draggingSv;
    public boolean draggingHue;

    /**
     * 361 entries so that the first and last colors, hue 360 and hue 0, are the same and the sweep
     * closes without a seam.
     */
    public int[] hueColors = new int[361];


    public Paint huePaint;
    public Paint svPaint;
    public Paint ringPaint;
    public Paint selectedFillPaint;
    public Paint svStrokePaint;
    public Paint hueHandlePaint;

    public Shader hueShader;
    public Shader valueShader;
    public Shader saturationShader;

    public OnColorChangedListener colorChangedListener;


    public ColorPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        // Filled in reverse, so index k holds hue 360 - k; because SweepGradient runs clockwise
        // from 3 o'clock, hue falls clockwise, matching angleToHue. For example, i = 270 lands at
        // index 90, straight down.
        int len = 360;
        for (int i = len; i >= 0; i--) {
            hueColors[len - i] = Color.HSVToColor(new float[]{i, 1.f, 1.f});
        }

        svPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        svPaint.setDither(true);
        svPaint.setFilterBitmap(true);

        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setStyle(Paint.Style.STROKE);
        huePaint.setDither(true);
        huePaint.setFilterBitmap(true);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setShadowLayer(3.0f, 0.0f, 0.0f, 0x50000000);
        ringPaint.setDither(true);
        ringPaint.setStrokeWidth(6);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setFilterBitmap(true);

        selectedFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedFillPaint.setColor(Color.HSVToColor(new float[]{hue, saturation, 1f - valueOffset}));
        selectedFillPaint.setDither(true);
        selectedFillPaint.setShadowLayer(3.0f, 2.0f, 2.0f, 0x50000000);
        selectedFillPaint.setStyle(Paint.Style.FILL);
        selectedFillPaint.setFilterBitmap(true);

        svStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        svStrokePaint.setColor(Color.WHITE);
        svStrokePaint.setShadowLayer(3.0f, 2.0f, 2.0f, 0x50000000);
        svStrokePaint.setDither(true);
        svStrokePaint.setStrokeWidth(2);
        svStrokePaint.setStyle(Paint.Style.STROKE);
        svStrokePaint.setFilterBitmap(true);

        hueHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hueHandlePaint.setColor(Color.WHITE);
        hueHandlePaint.setDither(true);
        hueHandlePaint.setShadowLayer(3.0f, 2.0f, 2.0f, 0x50000000);
        hueHandlePaint.setStrokeWidth(3);
        hueHandlePaint.setStyle(Paint.Style.STROKE);
        hueHandlePaint.setFilterBitmap(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Built from the size known at the first draw after each measure.
        if (hueShader == null) {
            hueShader = new SweepGradient(viewWidth * .5f, viewHeight * .5f, hueColors, null);
        }
        huePaint.setShader(hueShader);
        // The stroke is centered on ringRadius, so the colored band covers ringRadius ± ringWidth
        // / 2 from the center.
        RectF hueRingRect = new RectF(viewWidth * .5f - ringRadius, viewHeight * .5f - ringRadius, viewWidth * .5f + ringRadius, viewHeight * .5f + ringRadius);
        canvas.drawOval(hueRingRect, huePaint);

        canvas.drawCircle(viewWidth * .5f, viewHeight * .5f, ringRadius + ringWidth * .5f, ringPaint);

        Point huePoint = angleToPoint(hueAngle);

        canvas.drawCircle(huePoint.x, huePoint.y, hueHandleRadius, hueHandlePaint);

        if (valueShader == null) {
            // The vertical ramp from white to black is the value axis; it depends only on svRect,
            // so it is cached until the next measure.
            valueShader = new LinearGradient(svRect.left, svRect.top, svRect.left, svRect.bottom, 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        }
        int rgb = Color.HSVToColor(new float[]{hue, 1f, 1f});
        // Rebuilt on every draw because it follows the current hue. MULTIPLY scales this
        // white-to-hue ramp by the value ramp, so the top-right corner shows the pure hue and the
        // bottom edge is black.
        saturationShader = new LinearGradient(svRect.left, svRect.top, svRect.right, svRect.top, 0xFFFFFFFF, rgb, Shader.TileMode.CLAMP);

        ComposeShader shader = new ComposeShader(valueShader, saturationShader, PorterDuff.Mode.MULTIPLY);
        svPaint.setShader(shader);
        canvas.drawRect(svRect, svPaint);

        RectF rect = svRect;
        float height = rect.height();
        float width = rect.width();
        float top = rect.top;
        float left = rect.left;
        float valS = saturation;
        float valV = valueOffset;

        Point svPoint = new Point();
        // Maps the fractions back to pixels; for example, saturation 0.5 in a 400 px wide square
        // whose left edge is at x = 300 gives x = 500.
        svPoint.x = (int) (valS * width + left);
        svPoint.y = (int) (valV * height + top);

        canvas.drawCircle(svPoint.x, svPoint.y, svHandleRadius, selectedFillPaint);

        canvas.drawCircle(svPoint.x, svPoint.y, svHandleRadius, svStrokePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Every size except the square's vertical span scales with the width. For a 1000 × 1000
        // view, both handles have radius 50, the ring's center line is 410 px from the center, its
        // band covers 335 to 485 px, and the square spans 300 to 700 on each axis.
        hueHandleRadius = viewWidth * .05f;
        svHandleRadius = viewWidth * .05f;
        ringRadius = viewWidth * .41f;
        ringWidth = viewWidth * .15f;
        huePaint.setStrokeWidth(ringWidth);

        svRect.set(viewWidth * .3f, viewHeight * .3f, viewWidth * .7f, viewHeight * .7f);
        // Cleared so that onDraw builds both cached shaders again from the new geometry.
        hueShader = null;
        valueShader = null;
    }


    public final Point angleToPoint(float angle) {
        // The point lies on the ring's center line and is truncated to whole pixels.
        float x = viewWidth * .5f + (float) (ringRadius * Math.cos(angle));
        float y = viewHeight * .5f + (float) (ringRadius * Math.sin(angle));

        Point out = new Point();
        out.x = (int) x;
        out.y = (int) y;
        return out;
    }

    public final float angleToHue(float angle) {
        // Converts to degrees, shifts negative angles into 0..360, then mirrors the result: π/2,
        // straight down, gives 360 - 90 = 270, and -π/2, straight up, gives 360 - 270 = 90.
        return 360f - (angle >= 0 ? (float) (angle * 180f / Math.PI) : (float) (angle * 180f / Math.PI) + 360f);
    }

    public final float hueToAngle(float hue) {
        // Inverse of angleToHue. A hue of 270 first becomes -90, and (2π + π/2) mod 2π gives π/2,
        // which maps back to 270. A hue of 90 gives 3π/2, which the fold below turns into -π/2.
        hue = (hue >= 0f && hue <= 180f) ? hue : hue - 360f;
        float angle = (float) ((Math.PI * 2) - (float) (hue * Math.PI / 180f)) % (float) (Math.PI * 2);
        // keep the angle within (-PI, PI)
        return (angle >= Math.PI && angle <= Math.PI * 2) ? angle - (float) (Math.PI * 2) : angle;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Claims the gesture from the parent at once; the claim is released below whenever the
        // touch misses every target.
        getParent().requestDisallowInterceptTouchEvent(true);
        float x = event.getX();
        float y = event.getY();
        boolean update = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is hit-tested with its bounding square and checked first, so it wins
                // where it overlaps the ring band.
                Point p = angleToPoint(hueAngle);
                float left = p.x - hueHandleRadius;
                float right = p.x + hueHandleRadius;
                float top = p.y - hueHandleRadius;
                float bottom = p.y + hueHandleRadius;

                if (x >= left && x <= right && y >= top && y <= bottom) {
                    touchOffsetX = x - p.x;
                    touchOffsetY = y - p.y;
                    draggingHue = true;
                    // The handle grows by 10 px while held, and UP or CANCEL takes the same 10 px
                    // back.
                    hueHandleRadius += 10;
                    update = true;
                } else if (svRect.contains(x, y)) {
                    RectF rect = svRect;
                    float width = rect.width();
                    float height = rect.height();
                    saturation = (x - rect.left) / width;
                    valueOffset = (y - rect.top) / height;
                    hue = angleToHue(hueAngle);
                    svHandleRadius += 10;
                    draggingSv = true;
                    update = true;
                } else if (Math.sqrt((x - viewWidth / 2f) * (x - viewWidth / 2f) + (y - viewHeight / 2f) * (y - viewHeight / 2f)) <= ringRadius + ringWidth * 0.5 && Math.sqrt((x - viewWidth / 2f) * (x - viewWidth / 2f) + (y - viewHeight / 2f) * (y - viewHeight / 2f)) >= ringRadius - ringWidth * 0.5 && allowRingTouch) {
                    hueHandleRadius += 10;
                    // A zero offset makes the handle jump straight under the finger.
                    touchOffsetX = 0;
                    touchOffsetY = 0;
                    hueAngle = (float) Math.atan2(y - viewHeight * .5f - touchOffsetY, x - viewWidth * .5f - touchOffsetX);
                    hue = angleToHue(hueAngle);
                    draggingHue = true;
                    update = true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning false on ACTION_DOWN means this view gets no further events from
                    // the gesture.
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (draggingHue) {
                    hueAngle = (float) Math.atan2(y - viewHeight * .5f - touchOffsetY, x - viewWidth * .5f - touchOffsetX);
                    hue = angleToHue(hueAngle);
                    update = true;
                } else if (draggingSv) {
                    // Clamping keeps both fractions within [0, 1] when a drag leaves the square.
                    if (x < svRect.left) x = svRect.left;
                    if (x > svRect.right) x = svRect.right;
                    if (y < svRect.top) y = svRect.top;
                    if (y > svRect.bottom) y = svRect.bottom;

                    saturation = (x - svRect.left) / (svRect.right - svRect.left);
                    valueOffset = (y - svRect.top) / (svRect.bottom - svRect.top);
                    update = true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // UP leaves update false, so it refreshes the fill and redraws without notifying;
                // the last DOWN or MOVE has already reported the color.
                if (draggingHue) {
                    hueHandleRadius -= 10;
                }
                if (draggingSv) {
                    svHandleRadius -= 10;
                }
                draggingHue = false;
                draggingSv = false;
                selectedFillPaint.setColor(Color.HSVToColor(new float[]{this.hue, this.saturation, 1f - this.valueOffset}));
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (draggingHue) {
                    hueHandleRadius -= 10;
                }
                if (draggingSv) {
                    svHandleRadius -= 10;
                }
                draggingHue = false;
                draggingSv = false;
                // Unlike UP, CANCEL reports the current color once more.
                if (colorChangedListener != null) {
                    colorChangedListener.onColorChanged(
                            Color.HSVToColor(new float[]{this.hue, this.saturation, 1f - this.valueOffset}));
                }
                invalidate();
                break;
        }

        // Shared tail for DOWN and MOVE: refresh the handle fill, notify the listener, redraw.
        if (update) {
            selectedFillPaint.setColor(Color.HSVToColor(new float[]{this.hue, this.saturation, 1f - this.valueOffset}));

            if (colorChangedListener != null) {
                colorChangedListener.onColorChanged(
                        Color.HSVToColor(new float[]{this.hue, this.saturation, 1f - this.valueOffset}));
            }
            invalidate();
        }
        return true;
    }


    /**
     * 通过color设置
     */
    public void setColor(int color) {
        // Value is stored as its complement so the handle sits at the matching height: a value of
        // 0.25 gives valueOffset 0.75, three quarters of the way down. The hue is turned into
        // hueAngle so the ring handle follows.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.valueOffset = 1f - hsv[2];
        this.hueAngle = hueToAngle(this.hue);
        selectedFillPaint.setColor(Color.HSVToColor(new float[]{this.hue, this.saturation, 1f - this.valueOffset}));
        if (colorChangedListener != null) {
            colorChangedListener.onColorChanged(
                    Color.HSVToColor(new float[]{this.hue, this.saturation, 1f - this.valueOffset}));
        }
        invalidate();
    }

    /**
     * 通过颜色字符串设置
     */
    public void setColor(String hexColor) {
        int c = 0;
        try {
            c = Color.parseColor(hexColor);
        } catch (Exception e) {
            // A string that Color.parseColor rejects leaves every field unchanged and notifies
            // nobody.
            return;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(c, hsv);
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.valueOffset = 1f - hsv[2];
        this.hueAngle = hueToAngle(this.hue);
        selectedFillPaint.setColor(Color.HSVToColor(new float[]{this.hue, this.saturation, 1f - this.valueOffset}));
        if (colorChangedListener != null) {
            colorChangedListener.onColorChanged(
                    Color.HSVToColor(new float[]{this.hue, this.saturation, 1f - this.valueOffset}));
        }
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }
}
