package com.sysalor.quickart.view.remove.touch;

import com.sysalor.quickart.view.remove.IRemovePen;
import com.sysalor.quickart.view.remove.RemovePen;
import com.sysalor.quickart.view.remove.RemoveView;

/** Drags and taps take strokes off the remove layer, whatever pen the view holds. */
public class EraserTouchListener extends BrushTouchListener {

    public EraserTouchListener(RemoveView removeView) {
        super(removeView);
    }

    @Override
    public IRemovePen pen() {
        return RemovePen.ERASER;
    }
}
