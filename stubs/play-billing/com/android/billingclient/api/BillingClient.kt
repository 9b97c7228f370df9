// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 3.x), which the
// registry doesn't serve. There is no Play Store here: the client never connects and knows no purchase,
// so every query answers "unpaid".
package com.android.billingclient.api

import android.content.Context

class BillingClient private constructor() {
    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val FEATURE_NOT_SUPPORTED = -2
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
    }

    val isReady: Boolean
        get() = false

    fun startConnection(listener: BillingClientStateListener) {
        listener.onBillingSetupFinished(unavailable())
    }

    fun endConnection() {
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult {
        return Purchase.PurchasesResult(unavailable(), ArrayList())
    }

    private fun unavailable() = BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "no Play Store")

    class Builder {
        fun setListener(listener: PurchasesUpdatedListener): Builder = this

        fun enablePendingPurchases(): Builder = this

        fun build(): BillingClient = BillingClient()
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

/** A purchase as the Play Store reports it. */
class Purchase(val sku: String, val purchaseState: Int) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?) {
        val responseCode: Int
            get() = billingResult.responseCode
    }
}
