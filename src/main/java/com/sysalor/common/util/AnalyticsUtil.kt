package com.sysalor.common.util

import com.sysalor.common.analytics.AnalyticsMap

/** The analytics name of the action behind a click position ("" when it has none). */
object AnalyticsUtil {
    fun getFromAction(clickPos: Int): String = AnalyticsMap.from(clickPos)
}
