package com.sysalor.quickart.view.remove;

import android.graphics.Canvas;

/** The shape that a stroke draws. */
public interface IRemoveShape {
    void drawHelpers(Canvas canvas, IRemove remove);
}
