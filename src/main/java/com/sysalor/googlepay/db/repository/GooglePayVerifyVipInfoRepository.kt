/*
 * Checks each stored purchase again with the server and writes the outcome back to the local
 * database. verifyVipInfo builds a cold flow that calls GooglePayApi.verifyPurchaseVip once per
 * bean and emits a fresh bean. collect hands each one to GooglePayDbRepository.insertProductInfo.
 */
package com.sysalor.googlepay.db.repository

import com.sysalor.googlepay.api.GooglePayApi
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

class GooglePayVerifyVipInfoRepository {
    companion object {
        private val instance = lazy { GooglePayVerifyVipInfoRepository() }
        fun getInstance() = instance.value
    }

    suspend fun verifyVipInfo(googlePayVipInfoBeans: List<GooglePayVipInfoBean>) {
        // Emission and collection run in the same coroutine, so each result is stored before the
        // next request starts. An exception from the API ends the loop, and the remaining beans
        // are not processed.
        flow {
            googlePayVipInfoBeans.forEach {
                val verifyPurchaseVipInfoBean = GooglePayApi.verifyPurchaseVip(
                    it.orderId,
                    it.productId,
                    it.purchaseTime.toString(),
                    it.purchaseToken
                )
                // Any retCode other than 1 records vipStatus 2 with notificationType 0. Because 0
                // is not 5, insertProductInfo then clears the row's account-hold tip flag.
                if (verifyPurchaseVipInfoBean.retCode == 1) {
                    emit(
                        GooglePayVipInfoBean().apply {
                            this.purchaseToken = it.purchaseToken
                            purchaseTime = it.purchaseTime
                            productId = it.productId
                            productType = it.productType
                            orderId = it.orderId
                            vipStatus = verifyPurchaseVipInfoBean.vip_status
                            notificationType = verifyPurchaseVipInfoBean.notification_type
                        }
                    )
                } else {
                    emit(
                        GooglePayVipInfoBean().apply {
                            this.purchaseToken = it.purchaseToken
                            purchaseTime = it.purchaseTime
                            productId = it.productId
                            productType = it.productType
                            orderId = it.orderId
                            vipStatus = 2
                            notificationType = 0
                        }
                    )
                }
            }
        }.collect {
            GooglePayDbRepository.getInstance().insertProductInfo(it)
        }
    }
}
