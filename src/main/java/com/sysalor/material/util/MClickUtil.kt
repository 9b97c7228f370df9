package com.sysalor.material.util

/** Drops a second click on the same view within the interval. */
object MClickUtil {
    private var lastClickId = 0
    private var lastClickTime = 0L

    fun isFastDoubleClick(viewId: Int, interval: Long): Boolean {
        val now = System.currentTimeMillis()
        val fast = viewId == lastClickId && now - lastClickTime in 0 until interval
        lastClickId = viewId
        lastClickTime = now
        return fast
    }
}
