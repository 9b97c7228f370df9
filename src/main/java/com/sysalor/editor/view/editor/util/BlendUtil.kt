/*
 * Maps a blend code to a PorterDuff mode by its index in one array of 18 modes, and maps a mode
 * back by searching that array.
 */
package com.sysalor.editor.view.editor.util

import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode

/**
 * Converts between the layers' blend codes (Layer.Mode_CLEAR 0 to Layer.Mode_LIGHTEN 17, -1 for
 * normal drawing) and PorterDuff modes.
 */
object BlendUtil {
    private val modes = arrayOf(
        PorterDuff.Mode.CLEAR, PorterDuff.Mode.SRC, PorterDuff.Mode.DST, PorterDuff.Mode.SRC_OVER,
        PorterDuff.Mode.DST_OVER, PorterDuff.Mode.SRC_IN, PorterDuff.Mode.DST_IN, PorterDuff.Mode.SRC_OUT,
        PorterDuff.Mode.DST_OUT, PorterDuff.Mode.SRC_ATOP, PorterDuff.Mode.DST_ATOP, PorterDuff.Mode.XOR,
        PorterDuff.Mode.ADD, PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.SCREEN, PorterDuff.Mode.OVERLAY,
        PorterDuff.Mode.DARKEN, PorterDuff.Mode.LIGHTEN
    )

    /**
     * Codes outside 0..17, such as -1, give null from getOrNull instead of throwing. For example,
     * 13 gives MULTIPLY.
     */
    @JvmStatic
    fun intToMode(value: Int): PorterDuff.Mode? = modes.getOrNull(value)

    @JvmStatic
    fun intToXfermode(value: Int): Xfermode? = intToMode(value)?.let { PorterDuffXfermode(it) }

    /**
     * null gives -1. Otherwise indexOf returns the mode's position, so intToMode(modeToInt(m))
     * gives back m for every mode in the array.
     */
    @JvmStatic
    fun modeToInt(mode: PorterDuff.Mode?): Int = if (mode == null) -1 else modes.indexOf(mode)
}
