package com.sysalor.quickart.view.remove;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * BRUSH paints the colour (the marks of what to remove, or the mosaic), ERASER takes strokes off
 * the remove layer, COPY paints the picture from the clone source, BLEMISH_BRUSH paints nothing
 * (a tap repairs a spot).
 */
public enum RemovePen implements IRemovePen {
    BRUSH, ERASER, COPY, BLEMISH_BRUSH;

    /** COPY: where the clone source stands, in picture coordinates; set by a tap. */
    public float copyX;
    public float copyY;
    public boolean copyLocationSet;

    public void setCopyLocation(float x, float y) {
        copyX = x;
        copyY = y;
        copyLocationSet = true;
    }

    @Override
    public void config(IRemoveItem item, Paint paint) {
        if (this == ERASER) {
            paint.setShader(null);
            paint.setColor(Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (this == COPY && item instanceof RemovePathItem) {
            RemovePathItem pathItem = (RemovePathItem) item;
            Bitmap source = pathItem.source;
            if (source == null) return;
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-pathItem.copyDx, -pathItem.copyDy);
            shader.setLocalMatrix(matrix);
            paint.setColor(Color.WHITE);
            paint.setShader(shader);
            paint.setAlpha(pathItem.alpha);
            if (pathItem.hardness > 1) {
                paint.setMaskFilter(new BlurMaskFilter(pathItem.hardness, BlurMaskFilter.Blur.NORMAL));
            }
        }
    }

    @Override
    public void drawHelpers(Canvas canvas, IRemove remove) {
        if (this != COPY || !copyLocationSet) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(remove.getUnitSize() * 2);

        // The view's canvas is in picture coordinates here.
        canvas.drawCircle(copyX, copyY, remove.getSize() / ((RemoveView) remove).getAllScale() / 2, paint);
    }
}
