/*
 * Builds the multipart form for an image-to-image request. The bitmap is scaled and encoded as
 * JPEG. The JSON config gets an output width and height, chosen from its model and the ratio. The
 * JPEG bytes are then uploaded through Bucket. If the upload result is empty, the form carries the
 * image bytes itself; otherwise only the upload result goes into the signed pairs.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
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
 * 图生图接口 http 请求参数
 */
class ImageToImageMultipartImpl(
    var bitmap: Bitmap,
    var configJson: String,
    var ratio: Float,
    var options: AiServiceOptions
) : Multipart {

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val bodyParts = mutableListOf<MultipartBody.Part>()

        val bean = ByteArrayOutputStream()

        // The level string is picked from options.isVip and is only passed on to
        // ServiceConfigs.getDecryptAndSign.
        val level = if(options.isVip) "99" else "50"

        // One JPEG buffer at quality 100 feeds both the upload and the inline file part, so it is
        // filled before either.
        CutoutBitmapUtil.scaleBitmap(bitmap, 640, 640)
            .compress(Bitmap.CompressFormat.JPEG, 100, bean)

        val configJsonObject = JSONObject(configJson)
        // The org.json get call throws if the config has no model key, and a non-string value
        // becomes an empty model, which takes the 800 bound.
        val model = configJsonObject.get("model") as? String ?: ""
        val outputSize = if (model == "pixarStyleModel_v10" || model == "icomix_V04") {
            calculateDimensions(ratio, 600, 600)
        } else {
            calculateDimensions(ratio, 800, 800)
        }

        configJsonObject.put("width", outputSize.first)

        configJsonObject.put("height", outputSize.second)

        val headImg = Bucket.uploadFile(
            aiFunType().functionTag(),
            bean.toByteArray(),
            options
        )

        // With an empty upload result, the JPEG bytes go out as head_img under a timestamped name,
        // and the signature covers only platFormId.
        if (headImg.isEmpty()) {
            val imageName = "${System.currentTimeMillis()}_ai_painting.jpg"

            bodyParts.add(MultipartBody.Part.createFormData("imageFileName", imageName))

            val requestImage: RequestBody = "app/octet-stream".toMediaType().let {
                bean.toByteArray().toRequestBody(it)
            }

            bodyParts.add(MultipartBody.Part.createFormData("head_img", imageName, requestImage))

            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                level,
                aiFunType(),
                "platFormId" to model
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
        } else {
            // Here the upload result is signed along with the model, and no image bytes are
            // attached.
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                level,
                aiFunType(),
                "platFormId" to model,
                "head_img" to headImg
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

    override fun aiFunType() = AiFunAction.IMAGE_TO_IMAGE

    /**
     * Fits the ratio, as width over height, into the box, with results cut down by toInt(). For
     * example, ratio 1.5 with an 800 box gives a height of 800 / 1.5 = 533, which fits, so (800,
     * 533). Ratio 0.5 gives 1600, which is too tall, so the width becomes 800 × 0.5 and the result
     * is (400, 800).
     */
    private fun calculateDimensions(ratio: Float, maxWidth: Int, maxHeight: Int): Pair<Int, Int> {
        val calculatedWidth = maxWidth / ratio
        return if (calculatedWidth <= maxHeight) {
            Pair(maxWidth, calculatedWidth.toInt())
        } else {
            val adjustedHeight = maxHeight.toFloat() * ratio
            Pair(adjustedHeight.toInt(), maxHeight)
        }
    }
}
