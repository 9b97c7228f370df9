/*
 * Reports completed Google Play purchases, verifies VIP purchases against a remote server, and
 * reconciles the VIP records stored locally. Each request merges its own fields with the device
 * and app fields from buildCommonParams. encryptApi turns that map into JSON with Gson, encrypts
 * it with DESede and POSTs the bytes, returning the response text or null. purchaseReport stores
 * the purchase through GooglePayDbRepository before sending it. The two status methods read that
 * database and pass records to GooglePayVerifyVipInfoRepository, while network and cipher work
 * runs on Dispatchers.IO.
 */
package com.sysalor.googlepay.api

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.WorkerThread
import com.sysalor.googlepay.bean.VerifyPurchaseVipInfoBean
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import com.sysalor.googlepay.db.repository.GooglePayDbRepository
import com.sysalor.googlepay.db.repository.GooglePayVerifyVipInfoRepository
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GooglePayApi {

    /**
     * Builds the device and app fields sent with every request. requestId is System.nanoTime()
     * followed by a random number from 0 to 9999, so nanoTime 123456 and random 42 give
     * "12345642".
     */
    private fun buildCommonParams(
        context: Context = AppState.appInfo.mContext
    ): Map<String, String> {
        // API 24 replaced Configuration.locale with a LocaleList, so the first entry is used
        // there; English in the US gives "en-US".
        val locale = if (Build.VERSION.SDK_INT >= 24) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        val language = locale.language
        val country = locale.country
        val systemLan = "$language-$country"

        // Stays empty when the lookup throws NameNotFoundException.
        var versionName = ""
        if (context.packageManager != null && context.packageName != null) {
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                versionName = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }

        // Comes from the same getPackageInfo lookup, so on success it equals context.packageName;
        // any exception leaves it empty.
        var pkgName = ""
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            pkgName = info.packageName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // osType is fixed at "1" for every request.
        return hashMapOf(
            "osType" to "1",
            "uuId" to AppConstants.uuId,
            "lang" to systemLan,
            "versionName" to versionName,
            "channelName" to AppConstants.channelName,
            "pkgName" to pkgName,
            "osVersion" to Build.VERSION.RELEASE,
            "phoneModel" to Build.MODEL,
            "requestId" to "${System.nanoTime()}${Random.nextInt(10000)}"
        )
    }

    /**
     * 上传Google支付成功的订单
     */
    @WorkerThread
    suspend fun purchaseReport(
        orderId: String,
        productId: String,
        purchaseTime: String,
        purchaseToken: String,
        appsflyer_id: String,
        productType: Int
    ) {
        // A non-numeric purchaseTime throws in toLong before the insert, so nothing is stored or
        // sent. Every exception here ends the method quietly. Because the insert runs before the
        // request, a failed network call still leaves the record stored.
        try {
            GooglePayDbRepository.getInstance().apply {
                val bean = GooglePayVipInfoBean().apply {
                    this.productType = productType
                    this.purchaseToken = purchaseToken
                    this.purchaseTime = purchaseTime.toLong()
                    this.productId = productId
                    this.orderId = orderId
                }
                insertProductInfo(bean)
            }

            // Uses the sit host when AppConstants.isSit is set and the production host otherwise,
            // then appends the endpoint path.
            val url = "${
                if (AppConstants.isSit) {
                    "https://sit-buy.example/zone/1.0.1/"
                } else {
                    "https://buy.example/zone/1.0.1/"
                }
            }googlePay/purchaseReport.html"
            val params = buildMap {
                put("orderId", orderId)
                put("productId", productId)
                put("purchaseTime", purchaseTime)
                put("purchaseToken", purchaseToken)
                put("appsflyer_id", appsflyer_id)
                put("productType", productType.toString())
            }

            // Common fields are added last, so they would win on a shared key; none of the current
            // keys overlap.
            val allParams = HashMap<String, String>(params)
            allParams.putAll(buildCommonParams())

            // The server response is discarded.
            encryptApi(allParams, url)
        } catch (e: Exception) {
        }
    }

    /**
     * 本地数据库VIP校验
     */
    @WorkerThread
    suspend fun verifyLocalDatabaseVipAccountHoldStatus() {
        // Does nothing when the query returns null or an empty list.
        GooglePayDbRepository.getInstance().queryAllVipInfo()?.let { queryAllInfo ->
            if (queryAllInfo.isNotEmpty()) {
                GooglePayVerifyVipInfoRepository.getInstance().verifyVipInfo(queryAllInfo)
            }
        }
    }

    /**
     * 处理Google支付中保存的VIP信息
     */
    @WorkerThread
    suspend fun verifyPurchaseAccountHoldStatus(loadAllPurchaseBeans: List<GooglePayVipInfoBean>) {
        // Deletes each stored row whose productId is missing from the loaded purchases; stored A,
        // B, C against loaded A, C deletes B. Matching is by productId alone, so a stored row
        // survives whenever any loaded bean shares its productId.
        GooglePayDbRepository.getInstance().apply {
            val queryAllInfo = queryAllVipInfo()

            val loadAllPurchaseBeansIds = ArrayList<String>(loadAllPurchaseBeans.size)
            loadAllPurchaseBeans.forEach { bean ->
                loadAllPurchaseBeansIds.add(bean.productId)
            }

            val list = ArrayList<GooglePayVipInfoBean>()
            queryAllInfo.forEach { bean ->
                if (!loadAllPurchaseBeansIds.contains(bean.productId)) {
                    list.add(bean)
                }
            }

            list.forEach { bean ->
                deleteVip(bean)
            }
        }
        // Runs even when the loaded list is empty; in that case every stored row has just been
        // deleted.
        GooglePayVerifyVipInfoRepository.getInstance().verifyVipInfo(loadAllPurchaseBeans)
    }

    /**
     * 验证购买VIP信息
     */
    suspend fun verifyPurchaseVip(
        orderId: String,
        productId: String,
        purchaseTime: String,
        purchaseToken: String,
    ): VerifyPurchaseVipInfoBean {
        // Returns the parsed bean for a non-empty response. It returns a default
        // VerifyPurchaseVipInfoBean for a null or empty response or any exception, so callers
        // never get null.
        return withContext(Dispatchers.IO) {
            try {
                val url = "${
                    if (AppConstants.isSit) {
                        "https://sit-buy.example/zone/1.0.1/"
                    } else {
                        "https://buy.example/zone/1.0.1/"
                    }
                }googlePay/verifyPurchaseVip.html"
                val params = buildMap {
                    put("orderId", orderId)
                    put("productId", productId)
                    put("purchaseTime", purchaseTime)
                    put("purchaseToken", purchaseToken)
                }

                val allParams = HashMap<String, String>(params)
                allParams.putAll(buildCommonParams())

                encryptApi(allParams, url).run {
                    if (!isNullOrEmpty()) {
                        val gson = Gson()
                        gson.fromJson(this, VerifyPurchaseVipInfoBean::class.java)
                    } else {
                        VerifyPurchaseVipInfoBean()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                VerifyPurchaseVipInfoBean()
            }
        }
    }

    //加密API
    @WorkerThread
    private suspend fun encryptApi(map: Map<String, String>, url: String): String? {
        // Returns the response body with its lines joined, or null on a non-200 status or any
        // caught exception.
        return withContext(Dispatchers.IO) {
            val jsonContent = Gson().toJson(map)
            var result: String? = null
            try {
                // The UTF-8 bytes of this derived string become the DESede key. Their length must
                // be one that the provider accepts in Cipher.init, or init throws and no request
                // is sent.
                val jiaHouKey = "YOUR_KEY_SEED".deriveKey(3, "UTF-8")
                HttpLogUtils.d("http", url)
                HttpLogUtils.d("http", "jsonContent:$jsonContent")
                val deskey = jiaHouKey.toByteArray(charset("UTF-8"))
                val srckey = jsonContent.toByteArray(charset("UTF-8"))
                val cipherData = try {
                    val keySpec = SecretKeySpec(deskey, "DESede")
                    // "DESede" with no mode or padding uses the provider default, ECB with PKCS5
                    // padding, so the server must decrypt with the same settings.
                    val cipher = Cipher.getInstance("DESede")
                    cipher.init(Cipher.ENCRYPT_MODE, keySpec)
                    cipher.doFinal(srckey)
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                    null
                } catch (e: NoSuchPaddingException) {
                    e.printStackTrace()
                    null
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // The ciphertext is raw bytes, so this log line is not readable text.
                HttpLogUtils.d("http", "加密后:${String(cipherData!!)}")
                val url = URL(url)
                val conn = url.openConnection() as HttpURLConnection
                conn.connectTimeout = 20000
                conn.readTimeout = 20000
                conn.doOutput = true
                conn.doInput = true
                conn.useCaches = false
                conn.requestMethod = "POST"
                conn.setRequestProperty("Connection", "Keep-Alive")
                conn.setRequestProperty("Charset", "UTF-8")
                // Content-Length is the encrypted byte count, not the JSON length; with 8-byte
                // blocks, 100 JSON bytes become 104.
                val contentLength = "" + cipherData.size
                conn.setRequestProperty("Content-Length", contentLength)
                val contentType = "application/octet-stream"
                conn.setRequestProperty("Content-Type", contentType)
                // The uuId is sent in clear as a header as well as inside the encrypted body.
                conn.setRequestProperty("x-uuId", AppConstants.uuId)
                conn.connect()
                val dos = DataOutputStream(
                    conn.outputStream
                )
                dos.write(cipherData, 0, cipherData.size)
                dos.flush()
                dos.close()
                // Only status 200 produces a result; any other code is logged and result stays
                // null.
                if (conn.responseCode == 200) {
                    val bis = BufferedReader(
                        InputStreamReader(conn.inputStream)
                    )
                    var l: String?
                    val buffer = StringBuffer("")
                    // Lines are appended without separators, so line breaks in the response are
                    // dropped.
                    while (bis.readLine().also {
                            l = it
                        } != null) {
                        // Android's default charset is UTF-8, so re-encoding with the default and
                        // decoding as UTF-8 leaves each line unchanged.
                        buffer.append(String(l!!.toByteArray(), charset("utf-8")))
                    }
                    HttpLogUtils.d("http", "reuqest Data: $buffer")
                    result = buffer.toString()
                } else {
                    HttpLogUtils.d("http", "code:${conn.responseCode}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            result
        }
    }
}
