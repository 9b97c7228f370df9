/*
 * Reads the screen's pixel width and density from the context's display metrics.
 */
package com.sysalor.ad.util

import android.content.Context

object DensityUtil {
    /** Screen width in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * This is pixels per dp: at 3.0, 50 dp is 150 px.
     */
    @JvmStatic
    fun getDensity(context: Context): Float = context.resources.displayMetrics.density
}
