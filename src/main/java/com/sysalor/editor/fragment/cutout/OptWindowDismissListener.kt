/*
 * Sets the fragment's optWindowShown flag back to false whenever the popup window it is attached
 * to is dismissed.
 */
package com.sysalor.editor.fragment.cutout

import android.widget.PopupWindow

internal class OptWindowDismissListener(private val fragment: CutoutFragment) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        fragment.optWindowShown = false
    }
}
