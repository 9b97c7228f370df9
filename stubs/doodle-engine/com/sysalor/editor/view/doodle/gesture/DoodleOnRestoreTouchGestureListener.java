// Stand-in for the cutout doodle engine's restore gesture (the engine is not in the first commit):
// draws with the view's pen, which the cutout screen sets to the restore before binding it.
package com.sysalor.editor.view.doodle.gesture;

import com.sysalor.editor.view.doodle.DoodleView;

public class DoodleOnRestoreTouchGestureListener extends DoodleOnTouchGestureListener {
    public DoodleOnRestoreTouchGestureListener(DoodleView doodleView, Object selectionListener) {
        super(doodleView, selectionListener);
    }
}
