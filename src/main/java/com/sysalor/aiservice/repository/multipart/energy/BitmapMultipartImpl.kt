/*
 * Builds the signed form for a one-bitmap AI job. The bitmap is encoded as lossless PNG and first
 * sent to the bucket. When the bucket returns a file name, that name is signed in with the other
 * parameters and no picture part is sent. Otherwise the bytes go inline as imageFile, and only the
 * other parameters are signed.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import com.sysalor.aiservice.repository.multipart.Multipart
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream

/**
 * A one-picture request (cutout, sky, cartoon): the picture goes to the bucket and is named in the
 * signed parameters, or travels inline as "imageFile" when the bucket upload fails.
 */
internal class BitmapMultipartImpl(
    private val bitmap: Bitmap,
    private val action: AiFunAction,
    var options: AiServiceOptions,
    private vararg val params: Pair<String, Any?>,
) : Multipart {

    override fun aiFunType() = action

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val level = if (options.isVip) "99" else "50"
        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val fileName = Bucket.uploadFile(action.functionTag(), bytes, ".png", options)
        val parts = mutableListOf<MultipartBody.Part>()
        // An empty name means the bucket upload gave nothing back, which selects the inline path.
        val signed = if (fileName.isNotEmpty()) {
            ServiceConfigs.getDecryptAndSign(level, action, *params, "imageFile" to fileName)
        } else {
            val name = "${System.currentTimeMillis()}_${action.functionTag()}.png"
            parts.add(MultipartBody.Part.createFormData("imageFile", name, bytes.toRequestBody("app/octet-stream".toMediaTypeOrNull())))
            ServiceConfigs.getDecryptAndSign(level, action, *params)
        }
        // Any inline picture part comes first, then decrypt and sign; the extra params are signed
        // in the order given, ahead of imageFile.
        parts.add(MultipartBody.Part.createFormData("decrypt", signed.first))
        parts.add(MultipartBody.Part.createFormData("sign", signed.second))
        return parts
    }
}
