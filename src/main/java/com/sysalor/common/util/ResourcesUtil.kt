package com.sysalor.common.util

import android.content.Context

object ResourcesUtil {
    /** The id of the app's string resource of that name, 0 if there is none. */
    @JvmStatic
    fun getStringId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "string", context.packageName)

    /** The id of the app's resource of that type ("drawable", ...) and name, 0 if there is none. */
    @JvmStatic
    fun getResIDFromName(context: Context, type: String, name: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    /** The dimension resource in whole pixels, as Resources.getDimensionPixelOffset gives it. */
    @JvmStatic
    fun getDimensionPixelOffset(context: Context, id: Int): Int =
        context.resources.getDimensionPixelOffset(id)
}
