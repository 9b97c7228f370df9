package com.sysalor.quickart.view.remove;

import android.graphics.Canvas;
import android.graphics.Paint;

/** How an item's stroke is laid on the remove layer. */
public interface IRemovePen {
    void config(IRemoveItem item, Paint paint);

    /** Marks that the pen shows over the picture (e.g. the clone stamp's source). */
    void drawHelpers(Canvas canvas, IRemove remove);
}
