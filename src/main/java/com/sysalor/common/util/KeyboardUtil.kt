/*
 * Keeps no state of its own. Each registration keeps its last reported visibility inside its own
 * layout listener, so separate calls are tracked apart. Showing and hiding go through the input
 * method service.
 */
package com.sysalor.common.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard, and reports when it opens or closes. */
class KeyboardUtil {
    fun interface IKeyBoardVisibleListener {
        fun onSoftKeyBoardVisible(visible: Boolean, keyboardHeight: Int)
    }

    /** Watches the window's visible area: a keyboard takes more than a quarter of the screen. */
    fun addOnSoftKeyBoardVisibleListener(activity: Activity?, listener: IKeyBoardVisibleListener) {
        val root = activity?.window?.decorView ?: return
        // Starts as hidden, so the first report comes only when a layout pass sees the keyboard
        // up.
        var wasVisible = false
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            // For example, a decor view 2000 tall with the frame's bottom at 1200 gives 800, which
            // is above 2000 / 4 = 500, so the keyboard counts as visible.
            val keyboardHeight = root.height - frame.bottom
            val visible = keyboardHeight > root.height / 4
            if (visible != wasVisible) {
                wasVisible = visible
                // Only changes are reported, and a hidden keyboard reports height 0.
                listener.onSoftKeyBoardVisible(visible, if (visible) keyboardHeight else 0)
            }
        }
    }

    fun showSoftKeyboard(view: View, context: Context) {
        view.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftKeyboard(activity: Activity?) {
        if (activity == null) return
        // Without a focused view the decor view's token is used; with neither, nothing is hidden.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
