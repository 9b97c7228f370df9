package com.sysalor.quickart.view.remove;

import android.graphics.Path;

/** A tap of the brush: one round dab of the brush's size at the tapped point. */
public class RemoveBrushItem extends RemovePathItem {

    public RemoveBrushItem(RemoveView remove, IRemovePen pen, float x, float y) {
        super(remove, new Path(), pen);
        path.addCircle(x, y, width / 2, Path.Direction.CW);
        fill = true;
    }
}
