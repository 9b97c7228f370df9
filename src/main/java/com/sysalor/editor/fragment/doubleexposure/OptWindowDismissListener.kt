/*
 * Clears the fragment's isOptOpen flag whenever the options popup is dismissed.
 */
package com.sysalor.editor.fragment.doubleexposure

class OptWindowDismissListener(private val f: DoubleExposureFragment) : android.widget.PopupWindow.OnDismissListener {
    override fun onDismiss() {
        f.isOptOpen = false
    }
}
