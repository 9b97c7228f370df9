/*
 * Builds the multipart form for an image-to-video request that may carry a style JSON. The image
 * at filePath is decoded, re-encoded as JPEG and offered to the bucket upload, and the name that
 * comes back decides how the body is built. The content JSON takes its fields either from style or
 * from width and height. Any platFormId found in style is signed on both paths. When the bucket
 * returns a name, the image is referenced by that name; otherwise the JPEG bytes travel inline as
 * a file part.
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
import com.sysalor.aiservice.util.log

import java.io.ByteArrayOutputStream

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

internal class ImageToVideo3MultipartImpl(
    var filePath: String,
    var width: Float,
    var height: Float,
    var style: String,
    var options: AiServiceOptions
) : Multipart {

    override fun aiFunType(): AiFunAction {
        return AiFunAction.IMAGE_TO_VIDEO
    }

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        // VIP options pick one quality string and all others pick the other. It only reaches the
        // signing call; the JPEG itself is always encoded at 100.
        val quality: String =
            if (options.isVip) "99" else "50"
        val multipartBodies = mutableListOf<MultipartBody.Part>()
        val byteArrayOutputStream = ByteArrayOutputStream()

        // The same JPEG bytes feed both the bucket upload and, on the inline path, the file part,
        // so the stream is filled once before either use.
        CutoutBitmapUtil.decodeFile(AIServiceLib.context, filePath)
            .compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)

        //上传桶获取上传文件名
        val fileName = Bucket.uploadFile(aiFunType().functionTag(), byteArrayOutputStream.toByteArray(), options)

        // 创建JSON对象并将其转换为字符串
        val jsonObject: JSONObject = JSONObject()

        // Stays empty unless style supplies it, because optString also yields an empty string when
        // the key is absent.
        var platFormId = ""
        // A non-empty style must be a JSON object string, or the JSONObject constructor throws.
        // For {"aspectRatio":"16:9","platFormId":"p1"}, content ends up with aspect_ratio,
        // aspectRatio and platFormId, and platFormId is "p1". Width and height are then not sent.
        if (style.isNotEmpty()) {
            // JSON字符串
            val strJson = JSONObject(style)

            jsonObject.put("aspect_ratio", strJson.optString("aspectRatio"))
            platFormId = strJson.optString("platFormId")

            // 获取所有的Key
            val keys: Iterator<*> = strJson.keys()

            // 遍历所有的Key
            while (keys.hasNext()) {
                // Every key is copied as-is after aspect_ratio is set, so style values overwrite
                // any earlier entry with the same key.
                val key = keys.next() as String

                // 对于每个Key-Value对，你可以选择是否添加到jsonObject中
                // 这里是直接添加，但你也可以有条件地添加
                jsonObject.put(key, strJson.get(key))
            }

        } else {
            //根据长宽自动获取
            jsonObject.put("width", width)
            jsonObject.put("height", height)
        }


        // An empty name from the upload selects the inline path. The form name is a millisecond
        // timestamp plus _image.jpg, used for both imageFileName and the imagefile part.
        if (fileName.isEmpty()) {
            val randomFileName = "${System.currentTimeMillis()}_image.jpg"
            //参数1
            multipartBodies.add(
                MultipartBody.Part.createFormData(
                    "imageFileName", randomFileName
                )
            )

            //参数2
            val requestBody = byteArrayOutputStream.toByteArray()
                .toRequestBody("app/octet-stream".toMediaTypeOrNull())
            val imagefile =
                MultipartBody.Part.createFormData("imagefile", randomFileName, requestBody)
            multipartBodies.add(imagefile)

            //参数5
            val decryptSign = ServiceConfigs.getDecryptAndSign(quality, aiFunType(), "platFormId" to platFormId)
            multipartBodies.add(MultipartBody.Part.createFormData("decrypt", decryptSign.first))
            multipartBodies.add(MultipartBody.Part.createFormData("sign", decryptSign.second))

            //参数6

            val content = jsonObject.toString()
            multipartBodies.add(MultipartBody.Part.createFormData("content", content))


        } else {
            //参数1
            val decryptSign = ServiceConfigs.getDecryptAndSign(
                quality,
                aiFunType(),
                "imagefile" to fileName,
                "platFormId" to platFormId
            )
            multipartBodies.add(MultipartBody.Part.createFormData("decrypt", decryptSign.first))
            multipartBodies.add(MultipartBody.Part.createFormData("sign", decryptSign.second))

            // Only this path puts the bucket name into content as well as into the signed fields.
            jsonObject.put("imagefile", fileName)

            val content = jsonObject.toString()
            multipartBodies.add(MultipartBody.Part.createFormData("content", content))

        }

        // Logs the final content, which includes imagefile on the bucket path.
        if (AIServiceLib.isDebug) {
            log("AiService", "content=${jsonObject}")
        }

        return multipartBodies
    }
}
