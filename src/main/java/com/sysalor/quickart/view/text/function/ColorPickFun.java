package com.sysalor.quickart.view.text.function;

import com.sysalor.quickart.view.text.TextEditor;
import com.sysalor.quickart.view.text.gesture.GestureHandler;

/**
 * A colour-picking mode of the text editor: the handle follows the finger over the picture, and
 * when the finger lifts the selected text takes the picture's colour under the handle.
 */
public abstract class ColorPickFun implements GestureHandler.OnGestureListener {
    public final TextEditor editor;

    public ColorPickFun(TextEditor editor) {
        this.editor = editor;
    }

    /** Gives the selected layer the colour under the handle. */
    public abstract void pick();

    @Override
    public void onDown(float x, float y) {
        moveHandle(x, y);
    }

    @Override
    public void onScroll(float x, float y, float dx, float dy) {
        moveHandle(x, y);
    }

    @Override
    public void onScaleRotate(float scale, float degrees) {
    }

    @Override
    public void onUp(float x, float y) {
        moveHandle(x, y);
        pick();
        editor.invalidate();
    }

    public void moveHandle(float x, float y) {
        editor.handleX = x;
        editor.handleY = y;
        editor.invalidate();
    }
}
