/*
 * Holds a lazily created single repository that forwards subscription lookups. Product details
 * come from the Google billing manager using the subscription SKU type, and the VIP page strategy
 * comes from remote config.
 */
package com.sysalor.quickart.repositorys

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.sysalor.quickart.bean.VipStrategyBean
import com.sysalor.quickart.firebase.RemoteConfig
import com.sysalor.quickart.pay.BillingBean
import com.sysalor.quickart.pay.GooglePayManager

class SubscriptionVipRepository {
    companion object {
        /**
         * Kotlin's lazy synchronizes initialization by default, so getInstance returns one shared
         * instance across threads.
         */
        private val instance: Lazy<SubscriptionVipRepository> = lazy {
            SubscriptionVipRepository()
        }

        fun getInstance(): SubscriptionVipRepository = instance.value
    }

    /**
     * 根据产品ID获取详情
     * @param productId 产品ID
     * @return SkuDetails
     */
    suspend fun querySkuDetails(productId: String): BillingBean<SkuDetails>? =
        GooglePayManager.getInstance().queryMagiCutSkuDetail(productId, BillingClient.SkuType.SUBS)

    /**
     * 获取订阅VIP订阅页面策略
     */
    fun getVipStrategy(): VipStrategyBean? =
        RemoteConfig.getInstance().getVipStrategy()
}
