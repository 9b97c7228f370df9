package com.sysalor.quickart.view.remove;

import android.graphics.Bitmap;

/** What the remove view's items, pens and colours read of the view. */
public interface IRemove {
    Bitmap getBitmap();

    IRemoveColor getColor();

    void setColor(IRemoveColor color);

    IRemovePen getPen();

    IRemoveShape getShape();

    /** The brush size on the screen. */
    float getSize();

    void setSize(float size);

    /** One screen pixel in picture pixels. */
    float getUnitSize();
}
