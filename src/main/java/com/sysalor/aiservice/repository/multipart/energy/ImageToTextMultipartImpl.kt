/*
 * Builds the multipart form for an image-to-text request. The file at filePath is decoded, encoded
 * as JPEG and uploaded through Bucket, and the upload result goes under image in the content JSON.
 * When that result is empty, the JPEG bytes are also attached as an imagefile part with a
 * timestamped name. Both paths then add decrypt, sign and content parts, signed over imagefile
 * paired with the upload result.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.CutoutBitmapUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * 图生文接口 http 请求参数
 */
class ImageToTextMultipartImpl(
    var filePath: String,
    var options: AiServiceOptions
) : Multipart {
    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {

        // The level string is chosen from options.isVip and is only forwarded to
        // getDecryptAndSign.
        val level = if (options.isVip) "99" else "50"
        val bodyParts = mutableListOf<MultipartBody.Part>()

        val bean = ByteArrayOutputStream()
        // Decoding reads AIServiceLib.context, so the library must hold a context before this
        // runs; the buffer is filled once and reused for the upload and the inline part.
        CutoutBitmapUtil.decodeFile(AIServiceLib.context, filePath)
            .compress(Bitmap.CompressFormat.JPEG, 100,bean)

        val headImg = Bucket.uploadFile(
            aiFunType().functionTag(),
            bean.toByteArray(),
            options
        )

        val configJsonObject = JSONObject()
        // This is set before the branch, so in the empty case the content JSON carries an empty
        // image value.
        configJsonObject.put("image", headImg)

        // Only this branch sends the image bytes inline, along with a file name part.
        if (headImg.isEmpty()) {
            val imageName = "${System.currentTimeMillis()}_image.jpg"

            bodyParts.add(MultipartBody.Part.createFormData("imageFileName", imageName))

            val requestImage: RequestBody = "app/octet-stream".toMediaType().let {
                bean.toByteArray().toRequestBody(it)
            }

            bodyParts.add(
                MultipartBody.Part.createFormData(
                    "imagefile",
                    imageName,
                    requestImage
                )
            )

            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                level,
                aiFunType(),
                "imagefile" to headImg
            )
            bodyParts.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
            bodyParts.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))


            bodyParts.add(
                MultipartBody.Part.createFormData(
                    "content",
                    configJsonObject.toString()
                )
            )
        } else {
            // The signed pairs match those of the empty branch, but here no image bytes are sent.
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                level,
                aiFunType(),
                "imagefile" to headImg
            )

            bodyParts.add(
                MultipartBody.Part.createFormData(
                    "decrypt",
                    decryptAndSign.first
                )
            )
            bodyParts.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))

            bodyParts.add(
                MultipartBody.Part.createFormData(
                    "content",
                    configJsonObject.toString()
                )
            )
        }

        return bodyParts
    }

    override fun aiFunType() = AiFunAction.IMAGE_TO_TEXT
}
