package com.sysalor.quickart.util

import com.sysalor.common.util.SPUtil

/**
 * The day ("yyyy-MM-dd") of the last visit to the share screen and the visits made that day.
 */
object ShareCountUtil {

    @JvmStatic
    fun getLastShowTime(): String = SPUtil.getSP("last_show_time", "") ?: ""

    @JvmStatic
    fun getShowCount(): Int = SPUtil.getSP("share_show_count", 0)

    @JvmStatic
    fun setShowCount(count: Int) = SPUtil.setSP("share_show_count", count)
}
