// Stand-in for uCrop's crop overlay (com.yalantis.ucrop, a library no registry serves): dims the
// picture outside the crop rectangle and draws its frame and grid.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;

    private final RectF cropViewRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dimmedColor = Color.parseColor("#8c000000");
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private int freestyleCropMode = FREESTYLE_CROP_MODE_DISABLE;
    UCropView.OnCropRectChangeListener cropRectChangeListener;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
    }

    public void setDimmedColor(int color) {
        dimmedColor = color;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    public int getFreestyleCropMode() {
        return freestyleCropMode;
    }

    /**
     * The mode is only stored here; this stub has no touch handling, so the crop frame can't be
     * dragged or resized, unlike uCrop's overlay, which lets a finger resize the frame when
     * freestyle cropping is on.
     */
    public void setFreestyleCropMode(int mode) {
        freestyleCropMode = mode;
        invalidate();
    }

    public RectF getCropViewRect() {
        return cropViewRect;
    }

    void setCropViewRect(RectF rect) {
        cropViewRect.set(rect);
        if (cropRectChangeListener != null) cropRectChangeListener.rect(new RectF(rect));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        Path outside = new Path();
        outside.addRect(cropViewRect, Path.Direction.CW);
        canvas.clipOutPath(outside);
        canvas.drawColor(dimmedColor);
        canvas.restore();
        if (showCropFrame) canvas.drawRect(cropViewRect, framePaint);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / 3f;
                float y = cropViewRect.top + cropViewRect.height() * i / 3f;
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, framePaint);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, framePaint);
            }
        }
    }
}
