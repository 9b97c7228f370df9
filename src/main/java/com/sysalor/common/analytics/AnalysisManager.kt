/*
 * Holds the AnalyticsEntity set by init; it is null until then.
 */
package com.sysalor.common.analytics

object AnalysisManager {
    val tag = "test"

    internal var analyticsEntity: AnalyticsEntity? = null

    fun init(analyticsEntity: AnalyticsEntity) {
        this.analyticsEntity = analyticsEntity
    }
}
