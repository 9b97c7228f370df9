package com.sysalor.quickart.view.remove;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A stroke on the remove layer, in picture coordinates. It keeps the pen, colour and width that
 * the view had when it began; a clone stroke also keeps the picture it copies from and the offset
 * to the clone source.
 */
public class RemovePathItem implements IRemoveItem {
    public final RemoveView remove;
    public final Path path;
    public final IRemovePen pen;
    public final IRemoveColor color;
    public final float width;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean fill;
    public Bitmap source;
    public float copyDx;
    public float copyDy;
    public int alpha = 255;
    public int hardness;

    public RemovePathItem(RemoveView remove, Path path, IRemovePen pen) {
        this.remove = remove;
        this.path = path;
        this.pen = pen;
        this.color = remove.getColor();
        this.width = remove.getSize() / remove.getAllScale();
        if (pen == RemovePen.COPY) {
            source = remove.getBitmap();
            alpha = remove.getCloneAlpha();
            hardness = remove.getCloneHardness();
        }
    }

    @Override
    public IRemove getRemove() {
        return remove;
    }

    @Override
    public IRemovePen getPen() {
        return pen;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        if (color != null) {
            color.config(this, paint);
        }
        pen.config(this, paint);
        canvas.drawPath(path, paint);
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public void updateBitmap(Bitmap bitmap) {
    }

    @Override
    public boolean isNeedClip() {
        return true;
    }

    @Override
    public void onAdd() {
    }

    @Override
    public void onRemove() {
    }
}
