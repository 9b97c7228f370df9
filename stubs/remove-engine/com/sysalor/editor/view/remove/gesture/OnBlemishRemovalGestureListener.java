// Stand-in for the remove-brush engine's blemish brush gesture (the engine is not in the first
// commit): a tap hands its place and the brush's size on to the listener, which repairs the spot.
package com.sysalor.editor.view.remove.gesture;

import android.view.MotionEvent;

import com.sysalor.editor.view.gesture.TouchGestureDetector;
import com.sysalor.editor.view.remove.RemoveView;

public class OnBlemishRemovalGestureListener extends TouchGestureDetector.OnTouchGestureListener {

    public interface OnBlemishBrushListener {
        void onTouchBitmap(float x, float y, float size);
    }

    private final RemoveView removeView;
    private OnBlemishBrushListener listener;

    public OnBlemishRemovalGestureListener(RemoveView removeView) {
        this.removeView = removeView;
    }

    public void setOnBlemishBrushListener(OnBlemishBrushListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        removeView.setTouching(true);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        removeView.clearItemRedoStack();
        removeView.setTouching(false);
        if (listener != null) {
            listener.onTouchBitmap(e.getX(), e.getY(), removeView.getSize());
        }
        return true;
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
        removeView.setTouching(false);
    }
}
