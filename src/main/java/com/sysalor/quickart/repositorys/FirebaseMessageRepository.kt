/*
 * Decides whether the Firebase push token needs reporting and, if so, sends it to the push server.
 * reportRegistToken gets a topic language from getTopicLanguage and a numeric version from
 * versionNameToCode. It compares them, plus the uuid and the token, with the values kept in
 * SPUtil, and returns early when all four match. Otherwise it turns a parameter map into JSON,
 * encrypts it with DESede and POSTs it on the io scheduler. The four new values are stored only
 * after a 200 reply, so a failed report is tried again on the next call.
 */
package com.sysalor.quickart.repositorys

import android.text.TextUtils
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.Encryption
import com.sysalor.common.util.SPUtil
import com.sysalor.quickart.App
import com.google.gson.Gson
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import timber.log.Timber

class FirebaseMessageRepository {

    companion object {
        /**
         * Shared instance, created on first access.
         */
        val instance by lazy { FirebaseMessageRepository() }
    }

    /**
     * Builds the language part of the push topic. Chinese becomes zh_CN or zh_TW, and the country
     * is appended when no region is present. Every language except zh and en then loses its
     * region. For example zh/HK gives zh_TW, en/US gives en_US, fr/FR gives fr_FR and then fr, and
     * en with an empty country stays en.
     */
    fun getTopicLanguage(): String {
        var country = AppUtil.getSetCountryCode(App.getApp())
        var language = AppUtil.getSetLanguageCode(App.getApp())
        if (language == "zh" && country == "CN") {
            language = "zh_CN"
        } else if (language == "zh") {
            language = "zh_TW"
        }
        if (!language.contains("_") && !country.isNullOrEmpty()) {
            language += "_$country"
        }
        val languageCode = language.split("_")
        if (languageCode.isNotEmpty()) {
            when (languageCode[0]) {
                "zh", "en" -> {
                }
                else -> language = languageCode[0]
            }
        }
        return language
    }

    fun versionNameToCode(name: String): Int {
        var bureauVersion = 0
        try {
            if (TextUtils.isEmpty(name)) return 0
            val splitVersion = name.split("\\.".toRegex()).toTypedArray()
            val length = if (splitVersion.size > 3) 8 else 9
            val bitValue = if (splitVersion.size > 3) 2 else 3
            val versionCode = StringBuffer("")
            for (i in splitVersion.indices) {
                val bitVersion = StringBuffer("")
                // From the third part on, only the leading digits count, so 1.2.3-beta gives 003
                // for the last field.
                if (i > 1) {
                    for (j in splitVersion[i].indices) {
                        val bit = splitVersion[i][j].toString()
                        if (TextUtils.isDigitsOnly(bit)) {
                            bitVersion.append(bit)
                        } else {
                            if (bit != ".") break
                        }
                    }
                } else {
                    // The first two parts are copied whole and never cut short. For example
                    // 10000.0.0 becomes 10000000000, which overflows toInt; the exception is
                    // caught and the method returns 0.
                    bitVersion.append(splitVersion[i])
                }
                // Pads a field with zeros on the left up to its fixed width; a longer field is
                // kept as it is.
                while (bitVersion.length < bitValue) bitVersion.insert(0, 0)
                versionCode.append(bitVersion)
                // Parts after the fourth are ignored.
                if (i >= 3) break
            }
            // Missing trailing fields become zeros, so a shorter name still lands on the same
            // scale.
            while (versionCode.length < length) {
                versionCode.append(0)
            }
            bureauVersion = versionCode.toString().toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bureauVersion
    }

    // 上报token
    fun reportRegistToken(token: String?): Disposable {
        // The caller owns the returned Disposable. Each early exit returns the subscription of an
        // empty Observable, which completes at once and emits nothing.
        if (token.isNullOrEmpty()) {
            return Observable.empty<String>().subscribe()
        }

        val uuId = EnjoyStaInternal.getInstance().getUuid(true)
        // Nothing is reported until a uuid is available; a later call checks again.
        if (uuId.isEmpty()) {
            return Observable.empty<String>().subscribe()
        }

        //多语言版本
        val language = getTopicLanguage()
        //多语言版本号
        val language_number = versionNameToCode(AppUtil.getAppVersionName(App.getApp()) + "").toString()
        // With the default of "0", the first run reports unless the computed code is also "0",
        // which versionNameToCode returns when it fails.
        val sp_last_language_number =
            SPUtil.getSP("sp_last_topic_version_name", "0")
        val sp_last_language =
            SPUtil.getSP("sp_last_topic_language_code", "") ?: ""

        val sp_last_uuid =
            SPUtil.getSP("sp_last_uuid", "") ?: ""

        val sp_firebase_message_token =
            SPUtil.getSP("sp_firebase_message_token", "") ?: ""

        val tokenSame = token == sp_firebase_message_token
        val versionSame = language_number == sp_last_language_number
        // Matching uses startsWith, so a stored value that begins with the new one counts as
        // unchanged.
        val languageSame = sp_last_language.startsWith(language)
        val uuIdSame = sp_last_uuid.startsWith(uuId)

        // A report is needed if any one of the four values differs; the branches below only log
        // which ones changed.
        if (!versionSame || !languageSame || !uuIdSame || !tokenSame) {
            if (!versionSame) {
                Timber.tag("firebase").d("版本号已修改----")
            }
            if (!languageSame) {
                Timber.tag("firebase").d("语言编码已修改----")
                Timber.tag("firebase").d("新语言：%s", language)
            }
            if (!uuIdSame) {
                Timber.tag("firebase").d("uuid已修改----")
            }
            if (!tokenSame) {
                Timber.tag("firebase").d("token已修改----")
            }
        } else {
            return Observable.empty<String>().subscribe()
        }

        //需要上报
        val codeLanguage = language.replace("_", "-")
        Timber.tag("firebase")
            .d(
                "需要上传token。 language:%s, versionName:%s, uuId:%s",
                codeLanguage,
                language_number,
                uuId
            )

        val pkgName = AppUtil.getPackageName(App.getApp())
        val versionName = AppUtil.getAppVersionName(App.getApp()) + ""
        val versionCode = AppUtil.getAppVersionCode(App.getApp()).toString()
        val userId = SPUtil.getSP("user_id", "") + ""
        val phoneModel = AppUtil.getOSModel() + ""
        val osVersion = AppUtil.getOSVersion() + ""
        // Gson turns this map into one JSON object. oldPushId carries the previously stored token,
        // which is empty on the first report.
        val params: MutableMap<String, String?> =
            HashMap()
        params["osType"] = "1" //系統類型
        params["pushId"] = token  //新的pushid
        params["platformType"] = "5" //手機push服務類型
        params["oldPushId"] = sp_firebase_message_token //旧的pushid
        params["pkgName"] = pkgName //包名
        params["lang"] = codeLanguage //語系 zh-CN
        params["channelName"] = "GOOGLEPLAY"
        params["versionName"] = versionName //版本名称
        params["versionCode"] = versionCode //包内部版本号
        params["userId"] = userId
        params["uuId"] = uuId //唯一id
        params["phoneModel"] = phoneModel // 手机型号
        params["osVersion"] = osVersion // 系统版本号

        // The request runs inside Observable.create on the io scheduler. It emits at most one
        // value or one error and never calls onComplete.
        return Observable.create<String> { emitter ->
            val result = ""
            val data: String = Gson().toJson(params)
            var connectUrl =
                "https://push.server.example/vsPush/1.0.1/pushClient/reportRegistToken.html?"

            var byteData: ByteArray? = null
            var s: String? = ""
            var connection: HttpURLConnection? = null
            try {
                // The key string from Encryption.generateKey is used directly as UTF-8 key bytes.
                // cipher.init throws if DESede rejects their length, and the catches below only
                // print that.
                val key: String = Encryption.getIntance().generateKey("YOUR_KEY_SEED", 3)
                val keyBytes = key.toByteArray(Charset.forName("UTF-8"))
                val dataBytes = data.toByteArray(Charset.forName("UTF-8"))
                // DESede 加密上报数据
                try {
                    val secretKey = SecretKeySpec(keyBytes, "DESede")
                    // A transformation of just "DESede" uses the provider's default mode and
                    // padding.
                    val cipher = Cipher.getInstance("DESede")
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey)
                    byteData = cipher.doFinal(dataBytes)
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                } catch (e: NoSuchPaddingException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // If encryption failed, byteData is still null here. The !! on the Content-Length
                // line then throws before any request is made, and the outer catch turns that into
                // an error.
                val url = URL(connectUrl)
                val conn = url.openConnection() as HttpURLConnection
                connection = conn
                //设置连接等待时间
                conn.connectTimeout = 20000
                // Timeouts of 20 seconds; a timeout throws and so ends as an error.
                conn.readTimeout = 20000
                //以POST方式请求
                conn.doOutput = true
                conn.doInput = true
                conn.useCaches = false
                conn.requestMethod = "POST"
                conn.setRequestProperty("Connection", "Keep-Alive")
                conn.setRequestProperty("Charset", "UTF-8")
                //设置文件长度
                //设置文件类型
                conn.setRequestProperty("Content-Length", byteData!!.size.toString() + "")
                conn.setRequestProperty("Content-Type", "application/octet-stream")
                // The uuid and the stored user id also travel as plain headers, outside the
                // encrypted body.
                val uuid = EnjoyStaInternal.getInstance().getUuid(true)
                conn.setRequestProperty("x-uuId", uuid)
                conn.setRequestProperty("x-userid", SPUtil.getSP("user_id", ""))
                conn.connect()
                // 将数据写入
                val dataOutputStream =
                    DataOutputStream(conn.getOutputStream())
                // The close in finally runs even if the write fails.
                try {
                    dataOutputStream.write(byteData, 0, byteData.size)
                    dataOutputStream.flush()
                } finally {
                    dataOutputStream.close()
                }
                // Only status 200 counts as success. Any other status becomes an IOException, so
                // nothing is stored and the next call reports again.
                if (conn.responseCode == 200) {
                    // 读取返回数据
                    val input = conn.getInputStream()
                    val sb = StringBuffer("")
                    var bufferReader: BufferedReader? = null
                    bufferReader =
                        BufferedReader(InputStreamReader(input))
                    try {
                        while (true) {
                            // Reply lines are joined with no separator, so line breaks are
                            // dropped.
                            val inputStr = bufferReader.readLine() ?: break
                            sb.append(
                                String(
                                    inputStr.toByteArray(),
                                    Charset.forName("utf-8")
                                )
                            )
                        }
                    } finally {
                        bufferReader?.close()
                    }
                    s = sb.toString()
                } else {
                    throw IOException("HTTP " + conn.responseCode)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.tryOnError(e)
                // Returning here skips onNext, so the success consumer never runs after an error.
                return@create
            } finally {
                // The connection is released on both the success path and the error path.
                connection?.disconnect()
            }
            emitter.onNext(s ?: result)
        }.subscribeOn(Schedulers.io())
            .subscribe({
                Timber.tag("firebase").d(it)
                // This runs on the io thread because there is no observeOn. It stores the four
                // compared values, with the language in underscore form, only after a successful
                // reply.
                SPUtil.setSP("sp_last_topic_version_name", language_number)
                SPUtil.setSP("sp_last_uuid", uuId)
                SPUtil.setSP("sp_last_topic_language_code", language)
                SPUtil.setSP("sp_firebase_message_token", token)
            }) {
                // Errors are only logged; the stored values stay unchanged, so the next call
                // retries.
                Timber.tag("firebase").e(it)
            }
    }
}
