// Stand-in for uCrop's long-press callback of the crop image view (com.yalantis.ucrop): true when
// a long press starts, false when the finger lifts after it.
package com.yalantis.ucrop.callback;

public interface OnGestureCropLongPressListener {
    void onLongPress(boolean isLongPress);
}
