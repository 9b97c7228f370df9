package com.sysalor.quickart.util

/**
 * The analytics session of a material page. Page events go to the analytics stand-in as they
 * happen (AnalyticsExt), so a session holds nothing to hand over when its page closes.
 */
class AnalyticsHelper {
    @JvmField
    val session = Session()

    class Session {
        fun release() {}
    }

    companion object {
        @JvmField
        val instance = AnalyticsHelper()
    }
}
