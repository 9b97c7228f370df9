package com.sysalor.ad.adbase.interfaces

/**
 * Whether a placement may show an ad. Implementations name the two checks either way:
 * isAvailable / adStrategyIsOpen (under the show limit) and isConfigured / showAdStrategy
 * (configured, drawn by its probability and under the limit); each implements one name of each pair.
 */
interface AdStrategy {
    fun isAvailable(adPlacementId: String): Boolean = adStrategyIsOpen(adPlacementId)

    fun isConfigured(adPlacementId: String): Boolean = showAdStrategy(adPlacementId)

    fun adStrategyIsOpen(adPlacementId: String): Boolean = isAvailable(adPlacementId)

    fun showAdStrategy(adPlacementId: String): Boolean = isConfigured(adPlacementId)

    fun setAdStrategy(strategyJson: String) {}
}
