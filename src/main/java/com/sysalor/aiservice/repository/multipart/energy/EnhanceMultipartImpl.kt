/*
 * Builds the multipart form for an energy-enhance request from an in-memory Bitmap. Before
 * sending, the bitmap is shrunk to at most 2560 x 2560 pixels in total and encoded as WEBP. The
 * bytes go to Bucket.uploadFile first. An empty returned name makes the form carry the bytes
 * inline; otherwise the name is passed inside the signed parameters. The "decrypt" and "sign"
 * parts come from ServiceConfigs.getDecryptAndSign.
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

internal class EnhanceMultipartImpl(
    private var bitmap: Bitmap,
    private val handlerType: String,
    var options: AiServiceOptions,
) : Multipart {
    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part?> {
        val bodyPartList = mutableListOf<MultipartBody.Part?>()
        val byteArrayOutputStream = ByteArrayOutputStream()
        val quality = if (options.isVip) "99" else "50"

        //图片像素如果大于2560 x 2560，则缩小
        val pixels = bitmap.width * bitmap.height
        // The ratio grows by 1% per step until the scaled area fits. For example, at 4000 x 3000
        // (12,000,000 pixels against 6,553,600), 31 steps give a ratio of about 1.361, so the
        // image becomes about 2938 x 2204.
        if (pixels > 2560 * 2560) {
            var ratio = 1f
            do {
                ratio *= 1.01f
            } while (pixels / (ratio*ratio) > 2560 * 2560)
            // Because the field is reassigned, a second call starts from the reduced bitmap, and
            // the same scale is applied to both axes so the aspect ratio is kept.
            bitmap = CutoutBitmapUtil.scaleBitmap(bitmap, 1f/ratio, 1f/ratio)
        }
        // The stream is filled once here, and both the upload and the inline part read copies of
        // it through toByteArray.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream)
        val functionTag = aiFunType().functionTag()

        val fileName = Bucket.uploadFile(functionTag, byteArrayOutputStream.toByteArray(), options)
        // An empty name sends the encoded bytes inline, with a timestamped file name, and signs
        // only handle_type.
        if (fileName.isEmpty()) {
            val imageFileName = "${System.currentTimeMillis()}_enhance.jpg"
            bodyPartList.add(
                MultipartBody.Part.createFormData(
                    "imageFileName",
                    imageFileName
                )
            )
            bodyPartList.add(
                MultipartBody.Part.createFormData(
                    "imageFile",
                    imageFileName,
                    RequestBody.create(
                        "app/octet-stream".toMediaTypeOrNull(),
                        byteArrayOutputStream.toByteArray()
                    )
                )
            )
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                quality,
                aiFunType(),
                "handle_type" to handlerType
            )

            bodyPartList.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
            bodyPartList.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))
        } else {
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                quality,
                aiFunType(),
                "handle_type" to handlerType,
                "imageFile" to fileName
            )

            bodyPartList.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
            bodyPartList.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))
        }
        return bodyPartList
    }

    override fun aiFunType(): AiFunAction {
        return AiFunAction.ENERGY_ENHANCE
    }
}
