package com.sysalor.quickart.view.remove;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

/**
 * A whole picture as a step: the result of a removal, a blemish fix, a finished clone or mosaic.
 * Added, it becomes the view's picture and the strokes before it leave the remove layer (they are
 * in the picture now); undone, the picture of the step before it (or the original) comes back.
 */
public class BitmapItem implements IRemoveItem {
    public final RemoveView remove;
    public Bitmap editedBitmap;

    public BitmapItem(RemoveView remove) {
        this.remove = remove;
    }

    @Override
    public IRemove getRemove() {
        return remove;
    }

    @Override
    public IRemovePen getPen() {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    @Override
    public Bitmap getBitmap() {
        return editedBitmap;
    }

    @Override
    public void updateBitmap(Bitmap bitmap) {
        editedBitmap = bitmap;
    }

    @Override
    public boolean isNeedClip() {
        return true;
    }

    @Override
    public void onAdd() {
        if (editedBitmap != null && editedBitmap != remove.getBitmap()) {
            remove.setBitmap(editedBitmap);
        }
    }

    @Override
    public void onRemove() {
        Bitmap previous = remove.getSourceBitmap();
        for (IRemoveItem item : remove.items) {
            if (item.getBitmap() != null) {
                previous = item.getBitmap();
            }
        }
        remove.setBitmap(previous);
    }
}
