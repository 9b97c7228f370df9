package com.sysalor.quickart.view.remove.touch;

import android.graphics.Path;
import android.view.MotionEvent;

import com.sysalor.quickart.view.remove.RemovePathItem;
import com.sysalor.quickart.view.remove.RemovePen;
import com.sysalor.quickart.view.remove.RemoveView;

/**
 * The clone stamp: a tap sets the source; each drag paints the picture from the source, which
 * keeps its offset from where the drag began (before any tap, the drag copies its own place).
 */
public class CloneStampTouchListener extends BrushTouchListener {

    public interface OnCopyStrokeClickListener {
        default void onCopyLocationSet(float x, float y) {
        }
    }

    public OnCopyStrokeClickListener onCopyStrokeClickListener;

    public CloneStampTouchListener(RemoveView removeView) {
        super(removeView);
    }

    @Override
    public RemovePathItem newItem(Path path) {
        RemovePathItem copy = new RemovePathItem(removeView, path, RemovePen.COPY);
        if (RemovePen.COPY.copyLocationSet) {
            copy.copyDx = RemovePen.COPY.copyX - removeView.toItemX(lastX);
            copy.copyDy = RemovePen.COPY.copyY - removeView.toItemY(lastY);
        }
        return copy;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!canDraw(e)) return false;
        float x = removeView.toItemX(e.getX());
        float y = removeView.toItemY(e.getY());
        RemovePen.COPY.setCopyLocation(x, y);
        if (onCopyStrokeClickListener != null) {
            onCopyStrokeClickListener.onCopyLocationSet(x, y);
        }
        removeView.refresh();
        return true;
    }
}
