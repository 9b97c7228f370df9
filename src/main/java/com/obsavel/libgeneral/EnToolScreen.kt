/*
 * Reads the screen's width and height in pixels from the given context's display metrics, looked
 * up again on each call.
 */
package com.obsavel.libgeneral

import android.content.Context

/**
 * The screen's size in pixels.
 */
object EnToolScreen {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
