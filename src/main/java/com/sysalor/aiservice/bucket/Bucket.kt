package com.sysalor.aiservice.bucket

import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.net.RetrofitClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * The upload bucket: a file put there is named in a request instead of travelling in it. An empty
 * name back means the upload failed and the caller sends the bytes inline.
 */
object Bucket {

    suspend fun uploadFile(functionTag: String, bytes: ByteArray, options: AiServiceOptions): String =
        uploadFile(functionTag, bytes, ".webp", options)

    suspend fun uploadFile(functionTag: String, filePath: String, extension: String, options: AiServiceOptions): String =
        try {
            uploadFile(functionTag, File(filePath).readBytes(), extension, options)
        } catch (e: Exception) {
            ""
        }

    suspend fun uploadFile(functionTag: String, bytes: ByteArray, extension: String, options: AiServiceOptions): String {
        val name = "$functionTag/${System.currentTimeMillis()}_${bytes.size}$extension"
        return try {
            val body = bytes.toRequestBody("application/octet-stream".toMediaTypeOrNull())
            val bean = RetrofitClient.getInstance().create(ApiService::class.java)
                .putBucketFile(ServiceApis.getUrl("bucket/$name"), body)
            if (bean.code == ErrorCode.SUCCESS) bean.content.ifEmpty { name } else ""
        } catch (e: Exception) {
            ""
        }
    }
}
