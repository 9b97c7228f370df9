/*
 * Builds the multipart form for an energy-enhance request from a Bitmap, in the same way as the
 * plain enhance form but with a tighter size cap and an extra signed field. The bitmap is shrunk
 * to at most 2048 x 2048 pixels in total, encoded as WEBP, and passed to Bucket.uploadFile. An
 * empty returned name makes the bytes travel inline. Otherwise the returned name is signed as
 * imageFile. Both paths add platFormId "newenergyincrease" to the signed parameters.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.CutoutBitmapUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream

internal class EnhanceSupperMultipartImpl(
    private var bitmap: Bitmap,
    private val handlerType: String,
    var options: AiServiceOptions
) : Multipart {
    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part?> {
        val listParts = mutableListOf<MultipartBody.Part?>()
        val baos = ByteArrayOutputStream()
        val quality = if (options.isVip) "99" else "50"

        //图片像素如果大于2048 x 2048，则缩小
        val pixels = bitmap.width * bitmap.height
        // For example, 3000 x 2000 (6,000,000 pixels against 4,194,304) needs 18 steps of 1%,
        // giving a ratio of about 1.196, so the image becomes about 2508 x 1672.
        if (pixels > 2048 * 2048) {
            var ratio = 1f
            do {
                ratio *= 1.01f
            } while (pixels / (ratio * ratio) > 2048 * 2048)
            // The scaled copy replaces the field, so later calls reuse the smaller bitmap.
            bitmap = CutoutBitmapUtil.scaleBitmap(bitmap, 1f / ratio, 1f / ratio)
        }
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos)
        val functionTag = aiFunType().functionTag()

        val fileName = Bucket.uploadFile(functionTag, baos.toByteArray(), options)
        if (fileName.isEmpty()) {
            val imageFileName = "${System.currentTimeMillis()}_enhance.jpg"
            listParts.add(MultipartBody.Part.createFormData("imageFileName", imageFileName))

            val mediaType = "app/octet-stream".toMediaTypeOrNull()
            val requestBody = RequestBody.create(mediaType, baos.toByteArray())
            listParts.add(
                MultipartBody.Part.createFormData(
                    "imageFile",
                    imageFileName,
                    requestBody
                )
            )

            // Only handle_type and platFormId are signed here, because the image is a separate
            // form part.
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                quality,
                aiFunType(),
                "handle_type" to handlerType,
                "platFormId" to "newenergyincrease"
            )

            listParts.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
            listParts.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))
        } else {
            // The returned name is added as imageFile, so this path sends just the two signed
            // parts.
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                quality,
                aiFunType(),
                "handle_type" to handlerType,
                "platFormId" to "newenergyincrease",
                "imageFile" to fileName
            )

            listParts.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
            listParts.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))
        }
        return listParts
    }

    override fun aiFunType(): AiFunAction {
        return AiFunAction.ENERGY_ENHANCE
    }
}
