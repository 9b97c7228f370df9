/*
 * Declares two purchase-reporting calls: one takes order details and the other takes none.
 */
package com.sysalor.quickart.service.sdk

interface AppsFlyerService {
    fun eventReportPurchase(
        orderId: String,
        sku: String,
        purchaseTime: Long,
        purchaseToken: String
    )

    fun eventReportPurchase()
}
