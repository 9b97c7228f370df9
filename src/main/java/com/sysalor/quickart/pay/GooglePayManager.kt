/*
 * Wraps a single Play Billing client for the whole process to sell products, look up product
 * details and purchases, and grant VIP status. pay() stores the caller's listener, looks up the
 * SkuDetails and launches the billing flow. Play then reports the outcome to
 * purchasesUpdatedListener. On a purchase it sets VIP, switches ads off, acknowledges and reports
 * the order in a coroutine, and hands the listener a numeric result code. startConnection() must
 * have connected the client before the queries return data; queryIsVip() waits briefly for that
 * connection itself.
 */
package com.sysalor.quickart.pay

import android.app.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdConfigManager
import com.sysalor.ad.AdConfigure
import com.sysalor.common.util.ListUtil
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.googlepay.api.ProductType
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.PurchasesBean
import com.sysalor.quickart.service.firebase.FirebaseSdkService
import com.sysalor.quickart.service.vip.wrap.GooglePayAccountHoldWrap
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class GooglePayManager private constructor() : LifecycleObserver {

    companion object {
        /**
         * The getter of `instance` would compile to getInstance() on the JVM and clash with the
         * explicit function below, so it is renamed.
         */
        @get:JvmName("lazyInstance")
        private val instance: GooglePayManager by lazy { GooglePayManager() }

        @JvmStatic
        fun getInstance(): GooglePayManager {
            return instance
        }
    }

    /**
     * Purchase-callback coroutines run here on the main dispatcher; acknowledgePurchase switches
     * to IO on its own.
     */
    private var scope = MainScope()

    /**
     * Replaced on every pay() call and set to null by clear(), so only the most recent caller is
     * notified.
     */
    private var purchasesProductListener: PurchasesProductListener? = null // 谷歌支付后回调

    /**
     * Result codes sent to the listener are 0 for purchase data returned, 1 for cancel or an empty
     * purchase list, 2 for unsupported or disconnected, and -1 for any other response.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        Timber.tag("谷歌支付")
            .d("支付回调:code:${billingResult.responseCode}, message:${billingResult.debugMessage}")

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (!purchases.isNullOrEmpty()) {
                    for (item in purchases) {
                        Timber.tag("谷歌支付")
                            .d("购买成功:skuId:" + item.sku + ",订单id:" + item.orderId)
                    }
                    // Only the first purchase is acted on; any others are just logged.
                    val purchase = purchases[0]
                    Timber.tag("谷歌支付").e("Purchases: 商品是否已确认购买：%s", purchase.isAcknowledged)
                    // A purchase in another state, such as pending, still reports 0 but grants
                    // nothing and is not acknowledged here.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // 验证成功激活会员权益
                        App.getApp()?.setVip(true)
                        // Ad auto-loading is turned off, ads are closed and cached ads are
                        // dropped, so a new VIP sees no more ads.
                        AdConfigManager.getInstance().autoLoad = false
                        AdConfigure.instance.openAd(false)
                        AdCacheManager.getInstance().destroyAll()
                        // The listener call below does not wait for this coroutine, so the caller
                        // can be notified before acknowledgement and reporting finish.
                        scope.launch {
                            acknowledgePurchase(purchase)
                            EnjoyStaInternal.getInstance().eventReportPurchase(
                                purchase.orderId,
                                purchase.sku,
                                purchase.purchaseTime,
                                purchase.purchaseToken
                            )
                            GooglePayAccountHoldWrap.enjoyPurchaseReport(
                                GooglePayVipInfoBean().apply {
                                    orderId = purchase.orderId
                                    productId = purchase.sku
                                    purchaseTime = purchase.purchaseTime
                                    purchaseToken = purchase.purchaseToken
                                    // Recorded as an app subscription whatever the SKU type of the
                                    // purchase.
                                    productType = ProductType.SUB_APP.productType
                                }
                            )
                            // Logs the purchase-flow result; the acknowledgement's own result is
                            // logged inside acknowledgePurchase.
                            Timber.tag("谷歌支付")
                                .e("确认购买交易code :%s, msg: %s", billingResult.responseCode, billingResult.debugMessage)
                        }
                        purchasesProductListener?.onPurchasesResult(0, billingResult.debugMessage, purchases[0].sku)
                    } else {
                        purchasesProductListener?.onPurchasesResult(0, billingResult.debugMessage, purchases[0].sku)
                    }
                } else {
                    // OK with no purchases carries no SKU, so the SKU remembered from pay() is
                    // sent.
                    purchasesProductListener?.onPurchasesResult(1, billingResult.debugMessage, lastSku)
                }
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                purchasesProductListener?.onPurchasesResult(2, billingResult.debugMessage, lastSku)
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                purchasesProductListener?.onPurchasesResult(1, billingResult.debugMessage, lastSku)
            }
            else -> {
                purchasesProductListener?.onPurchasesResult(-1, billingResult.debugMessage, lastSku)
            }
        }
    }

    /**
     * Assigned in init, so it is set before any method can use it.
     */
    private var billingClient: BillingClient

    /**
     * Filled in init with the three subscription SKUs that querySubAppSkuDetailsList asks Play
     * about.
     */
    private var subsSkuList = mutableListOf<String>()
    private var inAppSkuList = mutableListOf<String>()
    /**
     * Set by pay() after the detail lookup and used by the callback branches that have no purchase
     * to take a SKU from.
     */
    private var lastSku = ""

    /**
     * Runs only if this singleton was added as an observer of a lifecycle; dropping the listener
     * stops a destroyed screen from being called back and kept alive.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        Timber.tag("谷歌支付").d("LifeCycle On Destroy Clear Listener")
        purchasesProductListener = null
    }

    init {
        // First access to the instance throws if the App is not yet available; the Play Billing
        // library requires enablePendingPurchases() before build().
        billingClient =
            BillingClient.newBuilder(
                (App.getApp() ?: throw IllegalArgumentException("Please provide a valid Context."))
            )
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
        subsSkuList.add(SkuSubsManager.SKU_ONE_MONTH)
        subsSkuList.add(SkuSubsManager.SKU_ONE_YEAR)
        subsSkuList.add(SkuSubsManager.SKU_ONE_YEAR_TRY_FREE_3_DAYS)
    }

    /**
     * Only logs the setup result and disconnects; it never reconnects, so a later
     * startConnection() or queryIsVip() must do that.
     */
    private class BillingStateListener : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            Timber.tag("谷歌支付").d("test-谷歌支付响应码: %s", billingResult.responseCode)
            Timber.tag("谷歌支付").d("谷歌支付响应内容: %s", billingResult.debugMessage)
        }

        override fun onBillingServiceDisconnected() {
            Timber.tag("谷歌支付").d("test-谷歌链接断开")
        }
    }

    /**
     * 确认购买交易
     * */
    suspend fun acknowledgePurchase(purchase: Purchase) {
        // Play refunds purchases that are left unacknowledged, so each completed purchase passes
        // through here.
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val acknowledgePurchaseResult = withContext(Dispatchers.IO) {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams)
        }
        Timber.tag("谷歌支付")
            .d(
                "确认订阅交易:responseCode:${acknowledgePurchaseResult.responseCode}, message:${acknowledgePurchaseResult.debugMessage}"
            )
    }

    /**
     * Each call registers a new logging state listener; queries before setup completes get no
     * data.
     */
    fun startConnection() {
        billingClient.startConnection(BillingStateListener())
    }

    /**
     * 支付
     * */
    suspend fun pay(
        activity: Activity?,
        sku: String,
        skuType: String,
        purchasesProductListener: PurchasesProductListener?
    ) {

        // Tags Firebase with the statistics UUID before the purchase, if that service is
        // registered.
        AutoServiceUtil.load(FirebaseSdkService::class.java)?.also {
            val userId = EnjoyStaInternal.getInstance().getUuid(true)
            it.setUserId(userId)
        }

        // Held weakly so the suspended detail query does not keep the Activity alive; if it is
        // gone afterwards, no flow starts and the listener hears nothing.
        val activityWR = WeakReference(activity)
        this.purchasesProductListener = purchasesProductListener
        val skuDetail = queryGoogleSkuDetail(skuType, sku)
        // If the lookup returns null, no flow is launched and the listener receives no callback
        // for this call.
        lastSku = sku
        skuDetail?.let {
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(it)
                .build()
            activityWR.get()?.let { currentActivity ->
                billingClient.launchBillingFlow(currentActivity, flowParams)
            }
        }
    }

    /**
     * Returns the first detail Play returns for the single SKU, or null when none comes back.
     */
    suspend fun queryGoogleSkuDetail(skuType: String, sku: String): SkuDetails? {
        val skuBySkuIdList = queryGoogleSkuDetails(skuType, listOf(sku))
        return if (ListUtil.isEmpty(skuBySkuIdList)) {
            null
        } else {
            skuBySkuIdList[0]
        }
    }

    /**
     * 获取商品信息
     * @param skuType 商品类型：SkuType.SUBS(订阅) // SkuType.INAPP(购买)
     * @param skuList 商品id列表
     * @return 商品详情
     * */
    suspend fun queryGoogleSkuDetails(skuType: String, skuList: List<String>): List<SkuDetails> {
        // Both a thrown exception and a null list become an empty list, so callers cannot tell a
        // failure from an unknown SKU.
        return withContext(Dispatchers.IO) {
            return@withContext try {
                val skuDetailsResult = billingClient.querySkuDetails(
                    SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(skuType)
                        .build()
                )
                skuDetailsResult.skuDetailsList ?: ArrayList()
            } catch (e: Exception) {
                e.printStackTrace()
                ArrayList()
            }
        }
    }

    /**
     * 查询是否已经是VIP会员
     * */
    suspend fun queryIsVip(): Boolean {
        // The purchase query needs a ready client, so an unready client first goes through the
        // wait below.
        var ready = billingClient.isReady
        if (ready) {
            val subPurchaseResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            val subList = subPurchaseResult.purchasesList
            var isAppVIp = false
            // Any active subscription at all counts as VIP, whichever SKU it is.
            if (!ListUtil.isEmpty(subList)) {
                if (subList!!.size > 0) {
                    Timber.tag("谷歌支付").d("订阅的商品id:%s", subList[0].sku)
                    isAppVIp = true
                }
            }
            // 当前账号保留
            val isAccountHold = GooglePayAccountHoldWrap.isAccountHoldStatus()
            // An account-hold status overrides the subscription, e.g. one subscription plus hold
            // gives false.
            return isAppVIp && !isAccountHold
        } else {
            // 等待支付连接
            val startConnectTime = System.currentTimeMillis()
            // Polls every 50 ms for up to about 2000 ms; a client that becomes ready at 300 ms
            // ends the loop after about six checks.
            while (System.currentTimeMillis() - startConnectTime <= 2000 && !ready) {
                delay(50L)
                ready = billingClient.isReady
            }
            if (!ready) {
                // Still not ready after the wait: a new connection is started and this call
                // answers false rather than waiting for it.
                startConnection()
                return false
            } else {
                // Readiness was reached, so the query is run again through the ready branch.
                return queryIsVip()
            }
        }
    }

    suspend fun queryMagiCutSkuDetail(skuId: String, skuType: String): BillingBean<SkuDetails>? {
        return withContext(Dispatchers.IO) {
            // An empty list gives null; otherwise the first wrapped detail is returned.
            val skuBySkuIdList = queryMagiCutSkuDetails(skuType, listOf(skuId))
            if (skuBySkuIdList.isNotEmpty()) {
                skuBySkuIdList[0]
            } else {
                null
            }
        }
    }

    suspend fun queryMagiCutSkuDetails(
        skuType: String,
        skuList: List<String>
    ): List<BillingBean<SkuDetails>> {
        return withContext(Dispatchers.IO) {
            val skuDetailsList = queryGoogleSkuDetails(skuType, skuList)
            if (skuDetailsList.isEmpty()) {
                return@withContext emptyList<BillingBean<SkuDetails>>()
            }
            val skuList = ArrayList<BillingBean<SkuDetails>>()
            for (skuDetails in skuDetailsList) {
                // Wraps each SkuDetails with its SKU, formatted price, title, description and
                // trial period, and keeps the raw details for a later billing flow.
                val billingBean = BillingBean<SkuDetails>(
                    skuDetails.sku,
                    skuDetails.price,
                    skuDetails.title,
                    skuDetails.description
                ).apply {
                    val priceCurrencyCode = skuDetails.priceCurrencyCode
                    val priceAmountMicros = skuDetails.priceAmountMicros
                    freeTrialPeriod = skuDetails.freeTrialPeriod
                    this.skuDetails = skuDetails
                }
                skuList.add(billingBean)
            }
            skuList
        }
    }

    /**
     * 查询我的购买（订阅 + 购买）
     * */
    suspend fun queryMyPurchases(): List<PurchasesBean> {
        // Besides listing purchases, this acknowledges any subscription not yet acknowledged, so
        // each call can contact Play for those.
        return withContext(Dispatchers.IO) {
            val purchaseList = ArrayList<PurchasesBean>()
            // 查询订阅
            val subPurchaseResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            subPurchaseResult.purchasesList?.forEach {
                val isAcknowledged = it.isAcknowledged
                Timber.tag("谷歌支付").d("是否确认：%s", it.isAcknowledged)
                if (!isAcknowledged) {
                    // 未确认
                    acknowledgePurchase(it)
                }
                purchaseList.add(
                    PurchasesBean(
                        it.sku, it.purchaseTime, "subs",
                        it.purchaseToken, it.orderId
                    )
                )
            }

            // 查询购买
            val inAppPurchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            inAppPurchaseResult.purchasesList?.forEach {
                purchaseList.add(
                    PurchasesBean(
                        it.sku, it.purchaseTime,
                        "inapp", it.purchaseToken, it.orderId
                    )
                )
            }
            purchaseList
        }
    }

    /**
     * 查询我的已订阅的商品列表
     * */
    suspend fun queryMySubPurchases(): MutableList<PurchasesBean> {
        // Runs the full query, including its acknowledgements, and keeps only subscription
        // entries.
        val purchaseList = queryMyPurchases()
        return purchaseList.filter {
            it.productType == BillingClient.SkuType.SUBS
        }.toMutableList()
    }

    /**
     * 获取应用内购商品列表
     * */
    suspend fun queryInAppSkuDetailsList(): List<BillingBean<SkuDetails>> {
        return withContext(Dispatchers.IO) {
            // Uses inAppSkuList, which gets no entries in this class.
            queryMagiCutSkuDetails(BillingClient.SkuType.INAPP, inAppSkuList)
        }
    }

    /**
     * 获取应用订阅商品列表
     * */
    suspend fun querySubAppSkuDetailsList(): List<BillingBean<SkuDetails>> {
        return withContext(Dispatchers.IO) {
            queryMagiCutSkuDetails(BillingClient.SkuType.SUBS, subsSkuList)
        }
    }

    /**
     * 查询我的应用内购列表
     * */
    suspend fun queryMyInAppPurchases(): MutableList<PurchasesBean> {
        // Runs the full query and keeps only in-app entries.
        val purchaseList = queryMyPurchases()
        return purchaseList.filter {
            it.productType == BillingClient.SkuType.INAPP
        }.toMutableList()
    }

    /**
     * 消耗购买商品
     * */
    suspend fun consumePurchase(purchaseToken: String) {
        // Consuming a one-time product lets it be bought again; the result of the consume call is
        // not returned.
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams)
        }
    }

}
