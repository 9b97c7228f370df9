package com.sysalor.common.analytics

import android.content.Context

/**
 * One event with a label and parameters, sent together by apply() to the registered
 * AnalyticsEntity (dropped while none is registered). Made by withAnalytics().
 */
class Builder {
    private var event = ""
    private var label = ""
    private val params = HashMap<String, String>()

    fun setEvent(event: String): Builder = apply { this.event = event }

    fun setLabel(label: String): Builder = apply { this.label = label }

    fun addParams(key: String, value: String?): Builder = apply { params[key] = value ?: "" }

    fun apply(context: Context) {
        AnalyticsManager.analyticsEntity?.analysis(context, event, label, params)
    }
}
