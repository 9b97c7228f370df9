package com.sysalor.quickart.viewmodels

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.SkuDetails
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.PurchasesBean
import com.sysalor.quickart.bean.VipStrategyBean
import com.sysalor.quickart.domestic.BasicSdkPay
import com.sysalor.quickart.domestic.network.NetManager
import com.sysalor.quickart.pay.GooglePayManager
import com.sysalor.quickart.rx.RxObservableTransformer
import io.reactivex.disposables.Disposable
import com.sysalor.quickart.pay.BillingBean
import com.sysalor.quickart.repositorys.SubscriptionVipRepository
import com.sysalor.quickarte.R

/**
 * The subscription products that the VIP screens offer, as the store lists them, and the texts
 * shown with them.
 */
class ProductVipViewModel : ViewModel(), LifecycleObserver {

    val firstSku = MutableLiveData<BillingBean<SkuDetails>>()

    val secondSku = MutableLiveData<BillingBean<SkuDetails>>()

    fun getVipStrategy(): VipStrategyBean? = SubscriptionVipRepository.getInstance().getVipStrategy()

    suspend fun getSkuDetail(skuId: String): BillingBean<SkuDetails>? =
        SubscriptionVipRepository.getInstance().querySkuDetails(skuId)

    /** The two products' details; a product the store doesn't list leaves its card empty. */
    suspend fun loadSkuDetails(firstSkuId: String, secondSkuId: String) {
        getSkuDetail(firstSkuId)?.let { firstSku.value = it }
        getSkuDetail(secondSkuId)?.let { secondSku.value = it }
    }

    /** Whether this user holds the VIP subscription. */
    fun isVipBought(): Boolean = App.getApp().isVip

    fun getTitle(sku: BillingBean<SkuDetails>): String = sku.title

    fun getDesc(sku: BillingBean<SkuDetails>): String =
        if (sku.description.isEmpty()) "" else "${sku.description} "

    /** "N days free, then PRICE" for a product with a free trial, else its price. */
    fun getStartDesc(sku: BillingBean<SkuDetails>): String =
        if (sku.freeTrialPeriod.isEmpty()) {
            App.getContext().getString(R.string.vip_price_then, sku.price)
        } else {
            App.getContext().getString(R.string.vip_free_trial_then, getFreeTrialInfoText(sku), sku.price)
        }

    fun getStartDescText(sku: BillingBean<SkuDetails>?): String = sku?.let { getStartDesc(it) } ?: ""

    fun getFreeTrialText(sku: BillingBean<SkuDetails>?): String = sku?.let { getFreeTrialInfoText(it) } ?: ""

    fun getStartText(sku: BillingBean<SkuDetails>): String = getButtonText(sku)

    /** The free trial in days, from the store's ISO 8601 period ("P3D", "P1W"); empty without one. */
    fun getFreeTrialInfoText(sku: BillingBean<SkuDetails>): String {
        val period = Regex("P(\\d+)([DW])").find(sku.freeTrialPeriod) ?: return ""
        val days = period.groupValues[1].toInt() * if (period.groupValues[2] == "W") 7 else 1
        return App.getContext().getString(R.string.vip_free_trial_days, days)
    }

    fun getButtonText(sku: BillingBean<SkuDetails>): String =
        if (sku.freeTrialPeriod.isEmpty()) App.getContext().getString(R.string.vip_subscribe) else getFreeTrialInfoText(sku)

    fun getDescText(sku: BillingBean<SkuDetails>): String = getStartDesc(sku)

    /** The user's purchase in the store, or an empty one (no product, no end time) without any. */
    suspend fun getPurchase(): PurchasesBean =
        GooglePayManager.getInstance().queryMyPurchases().firstOrNull() ?: PurchasesBean()

    /** How the China channel's last payment ended: 0 paid, 1 cancelled, -1 failed. */
    val payResult: MutableLiveData<Int>? = MutableLiveData()

    private var order: Disposable? = null

    /**
     * Orders the goods [guid] at the China channel's pay server (payType 1 Alipay, else WeChat).
     * The payment apps that would take the order are not in this build, so no order is ever paid:
     * the payment ends as failed (-1), whatever the server answers.
     */
    fun conmodityBean(activity: Activity?, payType: Int, guid: String?) {
        val params = HashMap<String, String>()
        BasicSdkPay().addMap(params)
        params["guid"] = guid ?: ""
        val service = NetManager.getService()
        val request = if (payType == 1) service.getAliOrder(params).map { Unit } else service.getWxOrder(params).map { Unit }
        order?.dispose()
        order = RxObservableTransformer.applySchedulers(request)
            .subscribe({ payResult?.value = -1 }, { payResult?.value = -1 })
    }

    override fun onCleared() {
        order?.dispose()
    }
}
