// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 3.x), which the
// registry doesn't serve. There is no Play Store here: the client never connects and knows no purchase,
// so every query answers "unpaid".
package com.android.billingclient.api

import android.app.Activity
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

    /**
     * This stub calls back at once with BILLING_UNAVAILABLE and never connects; the library binds
     * to the Play Store service and reports setup asynchronously.
     */
    fun startConnection(listener: BillingClientStateListener) {
        listener.onBillingSetupFinished(unavailable())
    }

    fun endConnection() {
    }

    /**
     * This stub always answers BILLING_UNAVAILABLE with an empty list, where the library returns
     * the Play Store's cached purchases of that type.
     */
    fun queryPurchases(skuType: String): Purchase.PurchasesResult {
        return Purchase.PurchasesResult(unavailable(), ArrayList())
    }

    /**
     * This stub shows no purchase screen and never reports to a purchases-updated listener, which
     * setListener drops; the library opens the Play purchase flow.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult = unavailable()

    internal fun unavailable() = BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "no Play Store")

    class Builder {
        fun setListener(listener: PurchasesUpdatedListener): Builder = this

        fun enablePendingPurchases(): Builder = this

        // This stub builds without checks, whereas billing 3.x throws if enablePendingPurchases
        // was not called or no listener was set.
        fun build(): BillingClient = BillingClient()
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()

        /** The products the store lists: none, unless a test puts some here. None can be bought. */
        @JvmField
        val listedProducts = ArrayList<SkuDetails>()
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
class Purchase(
    val sku: String,
    val purchaseState: Int,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long,
    val isAcknowledged: Boolean
) {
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

/** A product as the Play Store lists it. */
class SkuDetails(
    val sku: String,
    val type: String,
    val price: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val title: String,
    val description: String,
    val freeTrialPeriod: String
)

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skus: List<String> = emptyList()
        private var type = BillingClient.SkuType.INAPP

        fun setSkusList(skus: List<String>): Builder = apply { this.skus = skus }

        fun setType(type: String): Builder = apply { this.type = type }

        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails): Builder = apply { this.skuDetails = skuDetails }

        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String): Builder = apply { this.purchaseToken = purchaseToken }

        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String): Builder = apply { this.purchaseToken = purchaseToken }

        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

// The billing-ktx calls: without a Play Store none of them finds a purchase; a product only when a
// test listed it.

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    BillingClient.listedProducts.filter { it.sku in params.skusList && it.type == params.skuType }.let {
        SkuDetailsResult(if (it.isEmpty()) unavailable() else BillingResult(BillingClient.BillingResponseCode.OK, ""), it)
    }

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult = unavailable()

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult = ConsumeResult(unavailable(), null)
