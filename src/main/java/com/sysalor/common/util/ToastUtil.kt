/*
 * Every public call ends in the private show, which always builds the toast from BaseContext's app
 * context. Overloads take either a string resource, resolved to text first, or ready text. A
 * context a caller passes only resolves or gates the text; it never becomes the toast's own
 * context.
 */
package com.sysalor.common.util

import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import com.sysalor.common.BaseContext

/** Shows a toast of the app's context at the top, centre or bottom of the screen. */
object ToastUtil {
    private fun show(text: CharSequence, duration: Int, gravity: Int) {
        val toast = Toast.makeText(BaseContext.instance.context, text, duration)
        // Bottom keeps the toast's default position and offset. Top and centre are placed with
        // zero offsets.
        if (gravity != Gravity.BOTTOM) toast.setGravity(gravity, 0, 0)
        toast.show()
    }

    private fun text(@StringRes resId: Int) = BaseContext.instance.context.getString(resId)

    @JvmStatic
    fun longCenter(@StringRes resId: Int) = show(text(resId), Toast.LENGTH_LONG, Gravity.CENTER)

    @JvmStatic
    fun longCenter(text: CharSequence) = show(text, Toast.LENGTH_LONG, Gravity.CENTER)

    @JvmStatic
    fun shortCenter(@StringRes resId: Int) = show(text(resId), Toast.LENGTH_SHORT, Gravity.CENTER)

    @JvmStatic
    fun longBottom(@StringRes resId: Int) = show(text(resId), Toast.LENGTH_LONG, Gravity.BOTTOM)

    /**
     * Unlike the other public calls this one lacks JvmStatic, so Java code reaches it through
     * ToastUtil.INSTANCE.
     */
    fun longBottom(text: CharSequence) = show(text, Toast.LENGTH_LONG, Gravity.BOTTOM)

    /** The same with a context, as the login screens call it; nothing without one. */
    @JvmStatic
    fun longBottom(context: android.content.Context?, @StringRes resId: Int) {
        // The given context only resolves the string; the toast still uses the app context.
        if (context != null) show(context.getString(resId), Toast.LENGTH_LONG, Gravity.BOTTOM)
    }

    @JvmStatic
    fun longBottom(context: android.content.Context?, text: String?) {
        // Null or empty text shows nothing.
        if (context != null && !text.isNullOrEmpty()) show(text, Toast.LENGTH_LONG, Gravity.BOTTOM)
    }

    @JvmStatic
    fun shortBottom(text: CharSequence) = show(text, Toast.LENGTH_SHORT, Gravity.BOTTOM)

    @JvmStatic
    fun shortTop(@StringRes resId: Int) = show(text(resId), Toast.LENGTH_SHORT, Gravity.TOP)

    @JvmStatic
    fun shortTop(text: CharSequence) = show(text, Toast.LENGTH_SHORT, Gravity.TOP)
}
