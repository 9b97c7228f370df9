/*
 * Builds the multipart form for an image-to-image request, treating similar as a percentage. The
 * image at filePath is decoded, encoded as a JPEG and handed to Bucket.uploadFile. The configJson
 * copy gets a denoising strength derived from similar and is sent as content. A non-empty upload
 * url is signed in place of the file. An empty result sends the bytes inline with a timestamped
 * name. Both branches finish with decrypt, sign and content.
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

class Image2ImageMultipartImpl(
    var filePath: String,
    var configJson: String,
    var similar: Float,
    var options: AiServiceOptions,
) : Multipart {
    override fun aiFunType() = AiFunAction.IMAGE_TO_IMAGE

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val level = if (options.isVip) {
            "99"
        } else {
            "50"
        }
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()
        val outputStream = ByteArrayOutputStream()
        CutoutBitmapUtil.decodePath(filePath, 640, 640).compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        val json = JSONObject(configJson)
        // similar is inverted from a percentage. For example, similar 30 gives 1 - 0.3 = 0.7,
        // stored as "0.7". Similar 0 gives 1.0 and similar 100 gives 0.0.
        json.put("denoising_strength", (1 - similar / 100).toString())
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
            // In the inline branch only the platform id is signed. The url branch below also signs
            // head_img with the uploaded url.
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
