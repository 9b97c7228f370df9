package com.sysalor.quickart.view.remove;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** One undoable step of the remove view: a stroke on the remove layer or a whole picture. */
public interface IRemoveItem {
    IRemove getRemove();

    IRemovePen getPen();

    /** Paints the step on a canvas in picture coordinates. */
    void draw(Canvas canvas);

    /** The picture this step leaves, or null for a stroke. */
    Bitmap getBitmap();

    /** Records the picture shown now on this step (only picture steps keep it). */
    void updateBitmap(Bitmap bitmap);

    boolean isNeedClip();

    void onAdd();

    void onRemove();
}
