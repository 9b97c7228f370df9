// Stand-in for the remove-brush engine's clone-stamp gesture (the engine is not in the first
// commit): a stroke paints the picture, taken from the copy location on, along its path, laid down
// once at the clone alpha (overlapping dabs don't build it up); each stroke is one step of the history.
package com.sysalor.editor.view.remove.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.sysalor.editor.view.gesture.TouchGestureDetector;
import com.sysalor.editor.view.remove.CopyLocation;
import com.sysalor.editor.view.remove.RemoveItemClear;
import com.sysalor.editor.view.remove.RemovePen;
import com.sysalor.editor.view.remove.RemoveView;

public class OnCloneStampGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    private final RemoveView removeView;
    private Bitmap source;
    private Canvas stampCanvas;
    private float offsetX;
    private float offsetY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint reset = new Paint();
    private final Path stroke = new Path();

    public OnCloneStampGestureListener(RemoveView removeView) {
        this.removeView = removeView;
        reset.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        removeView.setTouching(true);
        return true;
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        source = removeView.getBitmap();
        if (source == null) {
            return;
        }
        Bitmap stamp = source.copy(Bitmap.Config.ARGB_8888, true);
        stampCanvas = new Canvas(stamp);
        CopyLocation location = RemovePen.COPY.getCopyLocation();
        float x = removeView.toX(e.getX());
        float y = removeView.toY(e.getY());
        offsetX = location.getX() - x;
        offsetY = location.getY() - y;
        RemoveItemClear item = new RemoveItemClear(removeView);
        item.setBackground(stamp);
        removeView.clearItemRedoStack();
        removeView.addItem(item);
        stroke.reset();
        stamp(x, y);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        stamp(removeView.toX(e2.getX()), removeView.toY(e2.getY()));
        return true;
    }

    private void stamp(float x, float y) {
        if (stampCanvas == null) {
            return;
        }
        float radius = removeView.getSize() / removeView.getAllScale() / 2;
        stroke.addCircle(x, y, radius, Path.Direction.CW);
        paint.setAlpha(removeView.getCloneAlpha());
        stampCanvas.save();
        // The dab's square is put back as it was, then the stroke in it laid down once.
        stampCanvas.clipRect((int) (x - radius) - 1, (int) (y - radius) - 1, (int) (x + radius) + 2, (int) (y + radius) + 2);
        stampCanvas.drawBitmap(source, 0, 0, reset);
        stampCanvas.clipPath(stroke);
        stampCanvas.drawBitmap(source, -offsetX, -offsetY, paint);
        stampCanvas.restore();
        removeView.refresh();
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
        stampCanvas = null;
        removeView.setTouching(false);
    }
}
