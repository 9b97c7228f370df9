/*
 * Caches API response strings as files under filesDir/API/cache and serves them back while they
 * are fresh. saveApi and getApiCache both pass the caller's key through getMD5FileName, so one key
 * always maps to the same file. A read checks that the file exists and that its lastModified time
 * is within five minutes, unless ignoreCacheTime is set, before it reads the file as UTF-8. Every
 * miss, expiry or error returns an empty string.
 */
package com.sysalor.common.util

import com.sysalor.common.BaseContext
import timber.log.Timber
import java.io.File

object ApiCacheUtil {

    private const val FOLDER = "API/cache"
    private val cacheDir =
        EnvironmentUtil.buildPath(BaseContext.instance.context.filesDir, FOLDER)

    //缓存时间 毫秒
    private const val CACHE_TIME = 5 * 60 * 1000

    /**
     * Runs once, when the object is first used, so the folder exists before the first read or
     * write.
     */
    init {
        cacheDir?.mkdirs()
    }

    /**
     * 获取Api缓存
     *
     * @param fileName 缓存文件名
     * @param ignoreCacheTime 忽略缓存时间
     * @return 缓存内容，缓存不存在、已过期或读取异常时返回空字符串
     */
    fun getApiCache(fileName: String, ignoreCacheTime: Boolean = false): String {
        val md5FileName = getMD5FileName(fileName)
        try {
            val filePath = FileUtil.getFilePath(
                cacheDir?.absolutePath + "/", md5FileName
            )
            //缓存是否存在
            if (filePath == null || !filePath.exists()) {
                Timber.d("缓存不存在")
                return ""
            }

            //缓存是否过期
            if (System.currentTimeMillis() >= filePath.lastModified() + CACHE_TIME && !ignoreCacheTime) {
                //缓存过期
                return ""
            }

            // Reached only if the file is under 300000 ms old or ignoreCacheTime is true. For
            // example, a file written at 1,000,000 is served until the clock reads 1,299,999.
            Timber.d("在缓存有效时间内")

            val stringBuilder =
                FileUtil.readFile(File(cacheDir, md5FileName).absolutePath, "utf-8")

            return if (stringBuilder != null) {
                Timber.d("缓存存在--->")
                stringBuilder.toString()
            } else {
                Timber.d("缓存不存在--->")
                ""
            }
        } catch (e: Exception) {
            // Any exception is logged and falls through to the empty-string return below.
            Timber.tag("获取接口缓存数据异常").d(e.message)
        }

        return ""
    }

    fun getMD5FileName(fileName: String): String {
        return Md5Util.encoder(fileName)
    }

    fun saveApi(fileName: String, content: String): Boolean {
        // Creates the folder again in case it was removed after init ran.
        cacheDir?.mkdirs()

        val md5FileName = getMD5FileName(fileName)
        val writeFile = FileUtil.writeFile(File(cacheDir, md5FileName).absolutePath, content)
        Timber.d("保存api缓存：${if (writeFile) "成功" else "失败"}")
        return writeFile
    }
}
