package com.sysalor.aiservice.api

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.util.jsonObjectValueOf
import okhttp3.MultipartBody
import java.security.MessageDigest

/**
 * The parts that every AI request carries: the common form fields, and the job's parameters as a
 * JSON text ("decrypt") with its SHA-256 digest ("sign"), which the server checks.
 */
object ServiceConfigs {

    @JvmStatic
    fun getPublicMultipartBodyBuilder(): MultipartBody.Builder =
        MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("packageName", AIServiceLib.context.packageName)
            .addFormDataPart("uuid", ServiceApis.serviceUUID)

    @JvmStatic
    fun getDecryptAndSign(aiApiType: String, aiFunAction: AiFunAction, vararg params: Pair<String, Any?>): Pair<String, String> {
        val json = jsonObjectValueOf(
            "function" to aiFunAction.functionTag(),
            "level" to aiApiType,
            "time" to System.currentTimeMillis(),
            *params
        ).toString()
        return json to sign(json)
    }

    @JvmStatic
    fun sign(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
