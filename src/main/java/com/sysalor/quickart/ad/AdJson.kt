package com.sysalor.quickart.ad

/**
 * The ad strategies that the app ships, read by AdStrategyImpl when the remote config has none
 * ("Configure_AD_ID_by_country") and for the language placements. This build ships no ad
 * placements (the ads stand-in never fills), so both hold no strategy.
 */
object AdJson {
    const val AD_STRATEGY_GP = "{}"
    const val AD_STRATEGY_GP_LANGUAGE = "{}"
}
