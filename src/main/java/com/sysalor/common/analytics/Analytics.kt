/*
 * Forwards page and event tracking to AnalysisManager's entity, doing nothing while init has not
 * set it. The vararg overloads join their parts with underscores, so analysis("a", "b", "c") sends
 * "a_b_c", and an empty vararg sends an empty name.
 */
package com.sysalor.common.analytics

import android.content.Context

const val TAG = "埋点统计"

fun onPageStart(context: Context, pageName: String) {
    AnalysisManager.analyticsEntity?.onPageStart(context, pageName)
}

fun onPageEnd(context: Context, pageName: String) {
    AnalysisManager.analyticsEntity?.onPageEnd(context, pageName)
}

fun withAnalytics(): Builder = Builder()


fun Context.analysis(event: String) {
    AnalysisManager.analyticsEntity?.analysis(this, event)
}


fun Context.analysis(vararg events: String) {
    val builder = StringBuilder()
    events.forEachIndexed { index, s ->
        if (index != events.size - 1) {
            builder.append(s)
            builder.append("_")
        } else {
            builder.append(s)
        }
    }
    analysis(builder.toString())
}


/**
 * A failing getString, such as a missing resource id, is caught and ignored, so no event is sent.
 */
fun Context.analysis(vararg stringResIds: Int) {
    try {
        val builder = StringBuilder()
        stringResIds.forEachIndexed { index, stringRes ->
            if (index != stringResIds.size - 1) {
                builder.append(getString(stringResIds[index]))
                builder.append("_")
            } else {
                builder.append(getString(stringResIds[index]))
            }
        }
        analysis(builder.toString())
    } catch (e: Exception) {
    }

}
