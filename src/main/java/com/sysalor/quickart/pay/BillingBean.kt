package com.sysalor.quickart.pay

/**
 * A product of the store as the app lists it, with the store's own details ([skuDetails]).
 */
class BillingBean<T>(
    val sku: String,
    val price: String,
    val title: String,
    val description: String
) {
    var freeTrialPeriod: String = ""
    var skuDetails: T? = null
}
