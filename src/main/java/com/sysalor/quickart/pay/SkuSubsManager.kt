package com.sysalor.quickart.pay

/**
 * The store ids of the VIP subscriptions.
 */
object SkuSubsManager {
    const val SKU_ONE_MONTH = "quickart_vip_one_month"
    const val SKU_ONE_YEAR = "quickart_vip_one_year"
    const val SKU_ONE_YEAR_TRY_FREE_3_DAYS = "quickart_vip_one_year_try_free_3_days"
}
