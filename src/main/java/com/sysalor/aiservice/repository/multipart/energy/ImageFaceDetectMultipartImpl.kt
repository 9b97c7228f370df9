/*
 * Builds the multipart form for a face-detection request on one image. An imgUrl that begins with
 * prefix is used as it stands. Any other value is treated as a local file: it is decoded through
 * AIServiceLib.context, JPEG-encoded and offered to Bucket.uploadFile. The resulting url goes into
 * the signed imagefile field and the content JSON's image key. If that url is empty, the local
 * path and the JPEG bytes as an inline file are used instead. Decrypt, sign and content always
 * come last.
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
import com.google.firebase.crashlytics.internal.common.bTkO.qyXijSlvm
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

class ImageFaceDetectMultipartImpl(
    var imgUrl: String,
    var options: AiServiceOptions
) : Multipart {
    override fun aiFunType() = AiFunAction.IMAGE_FACE_DETECT

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val prefix = qyXijSlvm.koBEPv
        val level = if (options.isVip) {
            "99"
        } else {
            "50"
        }
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()
        // This stays null for a prefixed imgUrl. It is only filled on the upload path, and that is
        // the only path that can reach the inline branch.
        var outputStream: ByteArrayOutputStream? = null
        val url = if (imgUrl.startsWith(prefix)) {
            imgUrl
        } else {
            outputStream = ByteArrayOutputStream()
            CutoutBitmapUtil.decodeFile(AIServiceLib.context, imgUrl)
                .compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            Bucket.uploadFile(aiFunType().functionTag(), outputStream.toByteArray(), options)
        }
        val json = JSONObject()
        // Local image whose upload returned no url: send the file itself
        if (!imgUrl.startsWith(prefix) && url.isEmpty()) {
            // Here the content JSON and the signed imagefile both carry the local path imgUrl
            // rather than a url. The image bytes travel in the imagefile part.
            json.put("image", imgUrl)
            val fileName = "${System.currentTimeMillis()}_image.jpg"
            multipartBodyParts.add(
                MultipartBody.Part.createFormData("imageFileName", fileName)
            )
            // The !! below holds because this branch requires that imgUrl does not start with
            // prefix. That is exactly the case in which outputStream was assigned.
            multipartBodyParts.add(
                MultipartBody.Part.createFormData(
                    "imagefile", fileName, RequestBody.create(
                        "app/octet-stream".toMediaTypeOrNull(), outputStream!!.toByteArray()
                    )
                )
            )
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                aiApiType = level,
                aiFunAction = aiFunType(),
                "imagefile" to imgUrl
            )
            multipartBodyParts.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
            multipartBodyParts.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))
            multipartBodyParts.add(MultipartBody.Part.createFormData("content", json.toString()))
        } else {
            // url here is either the prefixed imgUrl itself or a non-empty upload result. It fills
            // both the image key and the signed imagefile.
            json.put("image", url)
            //接口获取 decrypt sign 和 multipartBody
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                aiApiType = level,
                aiFunAction = aiFunType(),
                "imagefile" to url
            )
            multipartBodyParts.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
            multipartBodyParts.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))
            multipartBodyParts.add(MultipartBody.Part.createFormData("content", json.toString()))
        }
        return multipartBodyParts
    }

}
