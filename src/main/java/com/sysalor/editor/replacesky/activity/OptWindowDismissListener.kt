/*
 * Marks the activity's option popup as no longer showing once the popup is dismissed.
 */
package com.sysalor.editor.replacesky.activity

import android.widget.PopupWindow

class OptWindowDismissListener(private val activity: ReplaceSkyActivity) :
    PopupWindow.OnDismissListener {
    override fun onDismiss() {
        activity.optWindowShowing = false
    }

}
