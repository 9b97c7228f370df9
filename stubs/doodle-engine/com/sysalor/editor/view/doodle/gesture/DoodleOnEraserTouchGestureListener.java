// Stand-in for the cutout doodle engine's eraser gesture (the engine is not in the first commit):
// draws with the view's pen, which the cutout screen sets to the eraser before binding it.
package com.sysalor.editor.view.doodle.gesture;

import com.sysalor.editor.view.doodle.DoodleView;

public class DoodleOnEraserTouchGestureListener extends DoodleOnTouchGestureListener {
    public DoodleOnEraserTouchGestureListener(DoodleView doodleView, Object selectionListener) {
        super(doodleView, selectionListener);
    }
}
