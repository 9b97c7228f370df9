/*
 * Turns each blemish-brush touch on the fragment's remove view into a BlemishRemovalRunnable run
 * on ThreadPoolUtil, hiding any size preview first.
 */
package com.sysalor.editor.fragment.remove

import com.sysalor.common.util.ThreadPoolUtil
import com.sysalor.editor.view.remove.gesture.OnBlemishRemovalGestureListener

class BlemishBrushListener(
    val fragment: RemoveBrushFragment,
) : OnBlemishRemovalGestureListener.OnBlemishBrushListener {

    override fun onTouchBitmap(x: Float, y: Float, size: Float) {
        fragment.removeView?.apply {
            if (isShowSizePreview()) {
                // Posted, so the preview hides on the view's own thread.
                post(fragment.hidePreviewRunnable)
            }
            ThreadPoolUtil.execute(BlemishRemovalRunnable(this, this@BlemishBrushListener, x, y, size))
        }
    }
}
