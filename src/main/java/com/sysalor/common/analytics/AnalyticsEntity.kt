/*
 * Contract for the analytics backend that AnalyticsManager holds; the top-level functions in
 * AnalyticsExt forward events, page starts and ends, app start and material usage to it.
 */
package com.sysalor.common.analytics

import android.content.Context

interface AnalyticsEntity {
    fun analysis(context: Context, event: String)
    fun analysis(context: Context, event: String, label: String, map: Map<String, String>)
    fun onAppStart(context: Context)
    fun analysisMaterial(themeId: String, type: Int)
    fun onPageStart(context: Context, pageName: String)
    fun onPageEnd(context: Context, pageName: String)
}
