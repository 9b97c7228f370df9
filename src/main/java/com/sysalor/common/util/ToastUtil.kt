package com.sysalor.common.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast


/** Short messages to the user at the bottom of the screen. */
object ToastUtil {
    @JvmStatic
    fun longBottom(context: Context?, resId: Int) {
        context?.let { longBottom(it, it.getString(resId)) }
    }

    @JvmStatic
    fun longBottom(context: Context?, text: String?) {
        if (context == null || text.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_LONG).apply {
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }.show()
    }
}
