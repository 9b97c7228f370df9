package com.sysalor.quickart.bean

/**
 * The subscription products picked for the user's country, read from the remote config
 * "Configure_payment_ID_by_country_2021" (JSON).
 */
data class VipStrategyBean(
    val first_payment_item: String? = null,
    val second_payment_item: String? = null,
    val first_open_app_pay_id: String? = null,
    val try_free_for_3_days_id: String? = null
)
