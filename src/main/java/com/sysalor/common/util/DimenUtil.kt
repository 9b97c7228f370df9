package com.sysalor.common.util

import android.content.Context

/**
 * Sizes of the screen and dp-to-pixel conversion, from the context's display metrics.
 */
object DimenUtil {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getWidthInPx(context: Context): Float = getScreenWidth(context).toFloat()

    @JvmStatic
    fun getHeightInPx(context: Context): Float = getScreenHeight(context).toFloat()

    /** "width*height" in pixels, as the servers take it. */
    @JvmStatic
    fun getPhoneResolution(context: Context): String =
        "${getScreenWidth(context)}*${getScreenHeight(context)}"

    /** The version name's digits as one number: "2.3.2.0" gives 2320; none gives 0. */
    @JvmStatic
    fun getVersionNameCastNum(versionName: String): Int =
        versionName.filter { it.isDigit() }.toIntOrNull() ?: 0
}
