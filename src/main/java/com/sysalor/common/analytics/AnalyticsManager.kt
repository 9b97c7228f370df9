/*
 * Holds the one analytics entity that all forwarding calls use; before init they do nothing.
 */
package com.sysalor.common.analytics

object AnalyticsManager {
    internal var analyticsEntity: AnalyticsEntity? = null

    fun init(analyticsEntity: AnalyticsEntity) {
        this.analyticsEntity = analyticsEntity
    }

    const val tag = "test"
}
