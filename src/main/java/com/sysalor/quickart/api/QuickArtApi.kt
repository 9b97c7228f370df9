/*
 * Downloads files through a Retrofit service and turns ad configuration on or off based on VIP
 * status and a remote config flag. Both download paths, the suspend function and the Rx mapper,
 * pass the response body to saveResponseBody, which creates the target directory and copies the
 * stream to the file. updateAdConfig runs on the IO dispatcher. For a non-VIP user with the remote
 * switch on, it enables autoLoad and applies the fetched ad list. In every other case it clears
 * the ad config and ad cache on the main thread and then disables autoLoad.
 */
package com.sysalor.quickart.api

import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdConfigManager
import com.sysalor.net.RetrofitClient
import com.sysalor.quickart.App
import com.sysalor.quickart.ad.AdStrategyConfig
import com.sysalor.quickart.bean.AdConfigBean
import com.sysalor.quickart.firebase.RemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonObject
import com.sysalor.ad.AdConfigure
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object QuickArtApi {
    val quickArtService: QuickArtService

    /**
     * The service is created once, when the object is first accessed, and shared by every call
     * below.
     */
    init {
        quickArtService = RetrofitClient.getInstance().create(QuickArtService::class.java)
    }

    /**
     * Returns the saved file's absolute path, or null if the request or the write throws.
     */
    suspend fun  downloadFile(url: String, path:String, name:String): String? {
        try {
            val responseBody =  quickArtService.downLoadFileSuspend(url)
            return saveResponseBody(responseBody, path, name)?.absolutePath
        } catch (e: Exception) {
            return null
        }
    }

    fun downloadFileAsync(downloadUrl: String, destPath: String, fileName: String):
            Observable<String> {

        // Each emitted body is mapped to a path string rather than an error, so an empty string
        // signals that nothing was saved.
        return quickArtService.downLoadFile(downloadUrl).map<String>(DownloadFileMapper(destPath,fileName))
    }

    /**
     * If the strategy config throws, callers get a bean with an empty name and an empty JsonObject
     * instead of an exception.
     */
    suspend fun getAdConfig(): AdConfigBean {
        try {
            return AdStrategyConfig.instance.getAdConfig()
        } catch (ignore: Exception) {
        }

        return AdConfigBean("", JsonObject())
    }


    class DownloadFileMapper(private val destDir: String, private val destFileName: String) : Function<ResponseBody,
            String> {
        override fun apply(responseBody: ResponseBody): String {

            val contentLength = responseBody.contentLength()
            // OkHttp reports -1 when the length is unknown, so such bodies, and zero-length ones,
            // skip saving and yield "".
            if (contentLength > 0) {
                val filePath = saveResponseBody(responseBody, destDir, destFileName)?.absolutePath
                if(filePath != null){
                    return filePath
                }
            }
            return ""
        }
    }
    fun saveResponseBody(
        responseBody: ResponseBody,
        destFileDir: String,
        destFileName: String,
    ): File? {
        var inputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null

        // Each read fills at most 1024 bytes; for example, a 2500-byte body could arrive as 1024,
        // 1024 and 452, then -1 ends the loop.
        val buf = ByteArray(1024)

        try {
            inputStream = responseBody.byteStream()
            responseBody.contentLength()

            val dest = File(destFileDir)
            if (!dest.exists()) {
                dest.mkdirs()
            }

            val destFile = File(dest, destFileName)

            // An existing file with the same name is overwritten.
            fileOutputStream = FileOutputStream(destFile)
            var len: Int
            while (inputStream.read(buf).also { len = it } != -1) {
                fileOutputStream.write(buf, 0, len)
            }
            fileOutputStream.flush()

            return destFile

        } finally {

            // Both closes run even when the copy throws; close errors are only printed, so the
            // copy's exception still propagates.
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    suspend fun updateAdConfig() {
        withContext(Dispatchers.IO) {
            if (!App.getApp().isVip) {
                RemoteConfig.getInstance()
                if (FirebaseRemoteConfig.getInstance().getBoolean("ADSystemSwitch")) {
                    Timber.tag("广告").d("当前不是vip 开始广告配置")
                    AdConfigManager.getInstance().autoLoad = true
                    val adConfigBean = getAdConfig()
                    val adConfig = AdConfigure.instance

                    val adListJson = adConfigBean.adListJson
                    // The server's ad list replaces the placements' ad config; the lock is shared
                    // with any other code that locks the same object.
                    synchronized(adConfig) {
                        adConfig.setAdConfig(adListJson)
                    }
                    // Returning here skips the clearing branch, which is reached only for VIP
                    // users or when the switch is off.
                    return@withContext
                }
            }
            Timber.tag("广告").d("当前是vip 清除所有广告配置")
            withContext(Dispatchers.Main) {
                AdConfigManager.getInstance()
                AdConfigure.instance.clearAdConfig()
                AdCacheManager.getInstance().destroyAll()
            }

            // This runs back on the IO dispatcher, after the main-thread clearing has finished.
            AdConfigManager.getInstance().autoLoad = false
        }
    }
}
