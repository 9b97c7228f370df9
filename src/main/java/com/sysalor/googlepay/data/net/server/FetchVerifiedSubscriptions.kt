/*
 * Posts each stored subscription to the verifyPurchaseVip endpoint in turn and gathers the parsed
 * replies; failed calls are skipped.
 */
package com.sysalor.googlepay.data.net.server

import com.sysalor.googlepay.data.SubscriptionStatus
import com.sysalor.googlepay.enjoy.HttpUtil
import com.google.gson.Gson
import kotlinx.coroutines.delay

internal suspend fun ServerFunctionsImpl.fetchVerifiedSubscriptions(
    localSubscriptionStatus: List<SubscriptionStatus>
): ArrayList<SubscriptionStatus> {
    val newSubscriptions = ArrayList<SubscriptionStatus>()
    if (localSubscriptionStatus.isNullOrEmpty()) {
        return newSubscriptions
    }

    localSubscriptionStatus.forEach {
        val map = hashMapOf(
            "orderId" to it.orderId,
            "productId" to it.productId,
            "purchaseTime" to it.purchaseTime,
            "purchaseToken" to it.purchaseToken
        )
        // Default parameters are merged in after the purchase fields, so a default with the same
        // key overwrites the purchase value.
        map.putAll(defaultParams())
        // Any exception from the request or JSON parsing becomes null, so one failing purchase
        // does not stop the loop.
        val verifiedStatus = runCatching {
            val subscriptionStatus = Gson().fromJson(
                HttpUtil.encrypt(ServerFunctions.BASE_URL + "googlePay/verifyPurchaseVip.html", Gson().toJson(map)),
                SubscriptionStatus::class.java
            )
            subscriptionStatus
        }.getOrNull()
        // Pauses 10 ms before the next request.
        delay(1L * 10)
        verifiedStatus?.apply {
            // Replies whose notificationType is -2 are left out of the returned list.
            if (notificationType != -2) {
                newSubscriptions.add(this)
            }
        }
    }
    return newSubscriptions
}
