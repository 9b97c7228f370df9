/*
 * The single shape: hand-drawn strokes, with no guides drawn over them.
 */
package com.sysalor.quickart.view.remove;

import android.graphics.Canvas;

/** Strokes follow the finger. */
public enum RemoveShape implements IRemoveShape {
    HAND_WRITE;

    @Override
    public void drawHelpers(Canvas canvas, IRemove remove) {
    }
}
