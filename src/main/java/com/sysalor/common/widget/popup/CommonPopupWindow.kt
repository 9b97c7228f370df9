package com.sysalor.common.widget.popup

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

/**
 * A popup window whose content its [controller] installs: a layout ([PopupController.layoutResId])
 * or a view ([PopupController.view]); the screen behind it can be dimmed, and is lit again when it
 * closes.
 */
class CommonPopupWindow(context: Context) : PopupWindow(context) {
    val controller = PopupController(context, this)

    override fun dismiss() {
        super.dismiss()
        controller.setBackgroundLevel(1f)
    }

    class PopupController(val context: Context, val popupWindow: PopupWindow) {
        var layoutResId = 0
        var view: View? = null
        lateinit var popupView: View

        /** Puts the layout (when one is set) or else the view into the window. */
        fun installContent() {
            popupView = if (layoutResId != 0) LayoutInflater.from(context).inflate(layoutResId, null) else view!!
            popupWindow.contentView = popupView
        }

        /** The brightness of the activity behind the window: 1 is not dimmed. */
        fun setBackgroundLevel(level: Float) {
            val window = (context as? Activity)?.window ?: return
            window.attributes = window.attributes.apply { alpha = level }
        }
    }
}
