package com.sysalor.quickart.view.sticker.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.sysalor.quickart.bean.Adjust;

/**
 * One sticker of StickerView: its bitmap, where the matrix draws it, the unrotated border and
 * bounds, the control icons' rects at the bounds' corners, and what the sticker allows.
 */
public class StickerItem {
    /** Half the side of a control icon's rect, as StickerView offsets them (bounds - 30). */
    public static final float ICON_HALF = 30f;

    public static Bitmap closeIcon;
    public static Bitmap rotateIcon;
    public static Bitmap scaleIcon;
    public static Bitmap flipIcon;

    public int id;
    public Bitmap bitmap;
    public Bitmap maskBitmap;
    public Bitmap overlayBitmap;
    public Adjust adjust;
    public String source;

    public RectF border = new RectF();
    public RectF bounds = new RectF();
    public Rect iconSrc = new Rect(0, 0, (int) (ICON_HALF * 2), (int) (ICON_HALF * 2));
    public RectF deleteRect = new RectF();
    public RectF rotateRect = new RectF();
    public RectF scaleRect = new RectF();
    public RectF flipRect = new RectF();
    public RectF topLeftRect = new RectF();
    public RectF topRightRect = new RectF();
    public RectF bottomRightRect = new RectF();
    public RectF bottomLeftRect = new RectF();
    public Matrix matrix = new Matrix();
    public Matrix drawMatrix = new Matrix();
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public float rotation;
    public float previousAngle;
    public float scaleFactor = 1f;
    /** Width of the border when the bitmap was placed; scales are measured against it. */
    public float baseScale = 1f;
    public float minScale = 0.15f;
    public float maxScale = 4f;

    public boolean selected;
    public boolean mirrored;
    public boolean fullControls;
    public boolean tappable;
    public boolean removable = true;
    public boolean iconClickable;
    public boolean copyable;
    public boolean flippable;

    public StickerItem(Context context) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        borderPaint.setColor(Color.WHITE);
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Places the bitmap in the middle of the parent, half the parent's width wide (its own width
     * when the parent is not laid out yet), and puts the controls on its corners.
     */
    public void setBitmap(Bitmap bitmap, View parent) {
        this.bitmap = bitmap;
        float width = parent.getWidth() > 0 ? parent.getWidth() / 2f : bitmap.getWidth();
        float scale = width / bitmap.getWidth();
        float height = bitmap.getHeight() * scale;
        float left = (parent.getWidth() - width) / 2f;
        float top = (parent.getHeight() - height) / 2f;
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(left, top);
        border.set(left, top, left + width, top + height);
        bounds.set(border);
        baseScale = width;
        rotation = 0f;
        updateRects();
    }

    /** Centres each control rect on its corner of the bounds. */
    public void updateRects() {
        float size = ICON_HALF * 2;
        setAt(deleteRect, bounds.left, bounds.top, size);
        setAt(topLeftRect, bounds.left, bounds.top, size);
        setAt(rotateRect, bounds.right, bounds.top, size);
        setAt(topRightRect, bounds.right, bounds.top, size);
        setAt(scaleRect, bounds.right, bounds.bottom, size);
        setAt(bottomRightRect, bounds.right, bounds.bottom, size);
        setAt(flipRect, bounds.left, bounds.bottom, size);
        setAt(bottomLeftRect, bounds.left, bounds.bottom, size);
    }

    private static void setAt(RectF rect, float cx, float cy, float size) {
        rect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
    }

    /** Puts the controls back on the (unrotated) bounds, then turns the corner handles with the sticker. */
    public void refresh() {
        updateRects();
        rotateAboutCentre(topLeftRect);
        rotateAboutCentre(topRightRect);
        rotateAboutCentre(bottomRightRect);
        rotateAboutCentre(bottomLeftRect);
    }

    private void rotateAboutCentre(RectF rect) {
        double a = Math.toRadians(rotation);
        float ox = rect.centerX() - bounds.centerX();
        float oy = rect.centerY() - bounds.centerY();
        float nx = (float) (ox * Math.cos(a) - oy * Math.sin(a)) + bounds.centerX();
        float ny = (float) (ox * Math.sin(a) + oy * Math.cos(a)) + bounds.centerY();
        rect.offset(nx - rect.centerX(), ny - rect.centerY());
    }

    /**
     * The bottom-right handle was dragged by (dx, dy): the sticker scales and turns about its
     * centre so that the handle follows the finger, within minScale..maxScale of baseScale.
     */
    public void translate(float dx, float dy) {
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float hx = bottomRightRect.centerX();
        float hy = bottomRightRect.centerY();
        float nx = hx + dx;
        float ny = hy + dy;
        float oldLength = (float) Math.hypot(hx - cx, hy - cy);
        float newLength = (float) Math.hypot(nx - cx, ny - cy);
        if (oldLength == 0f || newLength == 0f) {
            return;
        }
        float scale = newLength / oldLength;
        float target = border.width() * scale / baseScale;
        if (target < minScale || target > maxScale) {
            scale = 1f;
        }
        float angle = (float) Math.toDegrees(Math.atan2(ny - cy, nx - cx) - Math.atan2(hy - cy, hx - cx));
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate(angle, cx, cy);
        float halfW = border.width() * scale / 2f;
        float halfH = border.height() * scale / 2f;
        border.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        bounds.set(border);
        rotation += angle;
        refresh();
    }
}
