/*
 * Builds the multipart form for the EXTEND_IMAGE action from a source bitmap, a mask bitmap and a
 * JSON config string. Both bitmaps are JPEG-encoded at quality 100, and each is uploaded through
 * Bucket. Only when both returned paths are non-empty are those paths signed in as image and mask.
 * Otherwise both encoded images travel inline as file parts. The config is sent as content either
 * way.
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
import org.json.JSONObject
import java.io.ByteArrayOutputStream

class ExtendImageMultipartImpl(
    var bitmap: Bitmap,
    var maskBitmap: Bitmap,
    var configJson: String,
    var options: AiServiceOptions

) : Multipart {
    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val level = if (options.isVip) "99" else "50"
        val parts = ArrayList<MultipartBody.Part>()

        // Each bitmap is encoded once here, and the same buffers feed both the uploads and the
        // inline fallback, so neither bitmap is compressed twice.
        val byteArrayOutputStream = ByteArrayOutputStream().apply {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
        }
        val maskByteArrayOutputStream = ByteArrayOutputStream().apply {
            maskBitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
        }

        val type = aiFunType().functionTag()
        // Both uploads run regardless of each other's result, so the mask is still uploaded even
        // when the image upload fails.
        val imageCdnPath =
            Bucket.uploadFile(type, byteArrayOutputStream.toByteArray(), options)
        val maskCdnPath =
            Bucket.uploadFile(type, maskByteArrayOutputStream.toByteArray(), options)

        if (imageCdnPath.isNotEmpty() && maskCdnPath.isNotEmpty()) {
            // JSONObject throws JSONException on malformed configJson, so bad config fails the
            // whole call after both uploads have already happened.
            val configObj = JSONObject(configJson)
            val (decrypt, sign) = ServiceConfigs.getDecryptAndSign(
                level,
                aiFunType(),
                "image" to imageCdnPath,
                "mask" to maskCdnPath
            )
            parts.add(MultipartBody.Part.createFormData("decrypt", decrypt))
            parts.add(MultipartBody.Part.createFormData("sign", sign))
            parts.add(MultipartBody.Part.createFormData("content", configObj.toString()))
        } else {
            // An upload failed: send both images in the request itself
            val imageFileName = "${System.currentTimeMillis()}_ai_extend.jpg"
            val imageRequestFile =
                byteArrayOutputStream.toByteArray()
                    .toRequestBody("app/octet-stream".toMediaTypeOrNull())
            val imageMultipartBodyPartParts = MultipartBody.Part.createFormData("image", imageFileName, imageRequestFile)
            parts.add(imageMultipartBodyPartParts)

            // The timestamp is read again here, so the image and mask names may carry different
            // millis values.
            val maskFileName = "${System.currentTimeMillis()}_ai_extend_mask.jpg"
            val maskRequestFile =
                maskByteArrayOutputStream.toByteArray()
                    .toRequestBody("app/octet-stream".toMediaTypeOrNull())
            val maskMultipartBodyPartParts = MultipartBody.Part.createFormData("mask", maskFileName, maskRequestFile)
            parts.add(maskMultipartBodyPartParts)

            val configObj = JSONObject(configJson)
            // The fallback signature carries no image or mask pair, because the files arrive as
            // the image and mask parts added above.
            val (decrypt, sign) = ServiceConfigs.getDecryptAndSign(level, aiFunType())
            parts.add(MultipartBody.Part.createFormData("decrypt", decrypt))
            parts.add(MultipartBody.Part.createFormData("sign", sign))
            parts.add(MultipartBody.Part.createFormData("content", configObj.toString()))
        }

        return parts
    }

    override fun aiFunType() = AiFunAction.EXTEND_IMAGE

}
