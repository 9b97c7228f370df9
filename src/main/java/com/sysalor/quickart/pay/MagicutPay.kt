package com.sysalor.quickart.pay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.sysalor.quickart.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks Google Play which subscriptions and in-app products the user holds, and keeps App's VIP
 * flag in step with the answer.
 */
class MagicutPay {
    private val billingClient = BillingClient.newBuilder(App.getApp())
        .setListener { _, _ -> }
        .enablePendingPurchases()
        .build()

    suspend fun queryPurchases(): Boolean {
        val purchased = withContext(Dispatchers.IO) {
            listOf(BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP).any { type ->
                billingClient.queryPurchases(type).purchasesList.orEmpty()
                    .any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            }
        }
        App.getApp().isVip = purchased
        return purchased
    }
}
