package com.sysalor.common.util

import android.os.SystemClock

/** Tells a repeated click apart: a second click on the same id within the interval is a fast one. */
object ClickUtil {
    private const val ANY_ID = -1
    private var lastId = ANY_ID
    private var lastTime = 0L

    @JvmStatic
    @JvmOverloads
    fun isFastDoubleClick(id: Int = ANY_ID, interval: Long = 500L): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = id == lastId && lastTime != 0L && now - lastTime < interval
        lastId = id
        lastTime = now
        return fast
    }
}
