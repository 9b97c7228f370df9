/*
 * Top-level analytics entry points that build event names or forward calls to the entity set in
 * AnalyticsManager, doing nothing while none is set. Material records go through AnalyticsCache,
 * and click positions are looked up in AnalyticsMap.
 */
package com.sysalor.common.analytics

import android.content.Context

const val TAG = "埋点统计"

private fun Context.analysis(event: String) {
    AnalyticsManager.analyticsEntity?.analysis(this, event)
}

fun onPageStart(context: Context, pageName: String) {
    AnalyticsManager.analyticsEntity?.onPageStart(context, pageName)
}

fun onPageEnd(context: Context, pageName: String) {
    AnalyticsManager.analyticsEntity?.onPageEnd(context, pageName)
}

/**
 * Joins the resolved strings with underscores, e.g. resources reading "home" and "vip" give
 * "home_vip". Any Throwable, such as from a missing resource id, is printed and no event is sent.
 */
fun Context.analysis(vararg stringResIds: Int) {
    try {
        var event = StringBuilder()
        stringResIds.forEachIndexed { index, i ->
            if (index != stringResIds.size - 1) {
                event.append(getString(i)).append("_")
            } else {
                event.append(getString(i))
            }
        }
        // The non-vararg private overload is preferred here, so the call goes to the entity rather
        // than back into the vararg functions.
        analysis(event.toString())
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Empty parts other than the last are skipped, so ("a", "", "b") gives "a_b", but the last part is
 * always appended, so ("a", "") gives "a_". No arguments give an empty event.
 */
fun Context.analysis(vararg events: String) {
    var event = StringBuilder()
    events.forEachIndexed { index, s ->
        if (index != events.size - 1) {
            if (!events[index].isNullOrEmpty())
                event.append(events[index]).append("_")
        } else {
            event.append(events[index])
        }
    }
    analysis(event.toString())
}

fun analysisOnAppStart(context: Context) {
    AnalyticsManager.analyticsEntity?.onAppStart(context)
}

fun analysisMaterial(themeId: String, type: Int) {
    AnalyticsManager.analyticsEntity?.analysisMaterial(themeId, type)
}

fun withAnalytics() = Builder()

/**
 * Unlike AnalyticsCache.addMaterialAnal, replace defaults to true here, so each call keeps only
 * the newest record for typeName.
 */
fun addMaterialAnal(
    typeName: String,
    categoryId: Int,
    themeId: String,
    replace: Boolean = true
) {
    AnalyticsCache.instance.addMaterialAnal(
        typeName,
        categoryId,
        themeId,
        replace
    )
}

fun applyMaterialAnalytics() {
    AnalyticsCache.instance.applyMaterialAnalytics()
}

fun clearAllMaterialAnalRecord() {
    AnalyticsCache.instance.clearAllMaterialAnalRecord()
}

fun clearMaterialAnalRecord(typeName: String) {
    AnalyticsCache.instance.clearMaterialAnalRecord(typeName)
}

/**
 * Returns an empty string for positions that have no label.
 */
fun getFromAction(clickPos: Int): String {
    return AnalyticsMap.from(clickPos)
}
