/*
 * Builds the multipart form for an image-to-image request. The image at filePath is decoded,
 * re-encoded as a JPEG and offered to Bucket.uploadFile. A copy of configJson gets the similar
 * value as its denoising strength and is sent as the content part. If the upload returns a url,
 * only that url goes into the signed fields. If it returns an empty string, the JPEG bytes are
 * sent inline as a file part. In both cases the list ends with decrypt, sign and content, in that
 * order.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.CutoutBitmapUtil
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

class Image2Image2MultipartImpl(
    var filePath: String,
    var configJson: String,
    var similar: Float,
    var options: AiServiceOptions,
) : Multipart {
    override fun aiFunType() = AiFunAction.IMAGE_TO_IMAGE

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        // VIP callers are signed with level "99" and all others with "50". The string is passed on
        // as aiApiType.
        val level = if (options.isVip) {
            "99"
        } else {
            "50"
        }
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()
        val outputStream = ByteArrayOutputStream()
        // The image is encoded once here as a quality-100 JPEG. The same byte array feeds both the
        // upload and the inline head_img part.
        CutoutBitmapUtil.decodePath(filePath, 640, 640).compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        val json = JSONObject(configJson)
        // similar is written unchanged, so 0.35f becomes "0.35". No scaling or range check is
        // applied.
        json.put("denoising_strength", similar.toString())
        // JSONObject.get throws if configJson has no "model" key. A model value that is not a
        // string gives an empty platform id.
        val curType = json.get("model") as? String ?: ""
        val url = Bucket.uploadFile(aiFunType().functionTag(), outputStream.toByteArray(), options)
        if (url.isEmpty()) {
            //接口上传文件获取 multipartBody
            val fileName = "${System.currentTimeMillis()}_ai_painting.jpg"
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("imageFileName", fileName)
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData(
                    "head_img",
                    fileName,
                    RequestBody.create(
                        "app/octet-stream".toMediaTypeOrNull(),
                        outputStream.toByteArray()
                    )
                )
            )
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                aiApiType = level,
                aiFunAction = aiFunType(),
                "platFormId" to curType
            )
            multipartBodyParts.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
            multipartBodyParts.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))
            multipartBodyParts.add(MultipartBody.Part.createFormData("content", json.toString()))
        } else {
            //接口获取 decrypt sign 和 multipartBody
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                aiApiType = level,
                aiFunAction = aiFunType(),
                "platFormId" to curType,
                "head_img" to url
            )
            multipartBodyParts.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
            multipartBodyParts.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))
            multipartBodyParts.add(MultipartBody.Part.createFormData("content", json.toString()))
        }
        return multipartBodyParts
    }
}
