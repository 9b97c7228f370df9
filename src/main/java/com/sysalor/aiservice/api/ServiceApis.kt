package com.sysalor.aiservice.api

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.net.RetrofitClient
import kotlinx.coroutines.delay
import java.io.File
import java.util.UUID

/**
 * The AI server's addresses and the two steps after an upload: polling for the result by its key,
 * and downloading the result. The server's address is the setting "aiservice.baseUrl".
 */
object ServiceApis {

    /** Where the AI server is; a setting that points at this machine by default. */
    @JvmStatic
    var baseUrl: String = System.getProperty("aiservice.baseUrl", "http://127.0.0.1:8790/")

    /** Time between two polls for a job that is still waiting. */
    var pollInterval = 1000L

    @JvmStatic
    var serviceUUID: String = UUID.randomUUID().toString()
        private set

    @JvmStatic
    @JvmOverloads
    fun updateServiceUUID(aiFunAction: AiFunAction? = null) {
        serviceUUID = UUID.randomUUID().toString()
    }

    @JvmStatic
    @JvmOverloads
    fun getUrl(api: String, aiFunAction: AiFunAction? = null): String = baseUrl.trimEnd('/') + "/" + api.trimStart('/')

    private val api: ApiService get() = RetrofitClient.getInstance().create(ApiService::class.java)

    /** Polls until the job is done or has failed; the bean's data is then the result. */
    suspend fun getServiceResultByKey(key: String, aiFunAction: AiFunAction): AiServiceResultBean {
        while (true) {
            val bean = api.getResult(getUrl("v1/result"), key, aiFunAction.functionTag())
            if (bean.code != ErrorCode.WAITING) {
                return AiServiceResultBean(bean.code, bean.message, bean.data ?: bean.content)
            }
            delay(pollInterval)
        }
    }

    /** Saves the file at [url] under the app's cache; null when it can't be had. */
    suspend fun downloadFile(url: String, fileName: String, subFolder: String = "aiservice"): String? {
        return try {
            val folder = File(AIServiceLib.context.cacheDir, subFolder).apply { mkdirs() }
            val name = fileName.ifEmpty { System.currentTimeMillis().toString() }
            val file = File(folder, name)
            api.download(url).byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
