/*
 * Declares one callback that records a named tracking event against an Android Context.
 */
package com.sysalor.aiservice.anal

import android.content.Context

/**
 * 埋点记录方法
 */
interface AnalyticsEntity {
    fun analysis(context: Context, event: String)
}
