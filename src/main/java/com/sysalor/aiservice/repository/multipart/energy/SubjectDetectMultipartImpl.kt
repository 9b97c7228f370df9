/*
 * Builds the form parts for subject detection from a Bitmap, which is compressed to WEBP at
 * quality 100. Bucket upload is tried first. When it returns a URL, the URL is signed under
 * head_img and only decrypt and sign are sent. When the URL is empty, the image bytes themselves
 * go out as a file part under head_img, together with imageFileName and mattingType, and the
 * signature covers no URL.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.FileUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream

class SubjectDetectMultipartImpl(
    var bitmap: Bitmap,
    var options: AiServiceOptions,
) : Multipart {
    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Evaluates to "99" for VIP options and "50" otherwise, and is passed to getDecryptAndSign
        // in both branches.
        val level = if (options.isVip) {
            "99"
        } else {
            "50"
        }
        // The compressed bytes stay in byteArrayOutputStream and are read again with toByteArray
        // for both the upload and the fallback file part.
        bitmap.compress(
            Bitmap.CompressFormat.WEBP,
            100,
            byteArrayOutputStream
        )
        val bucketUrl =
            Bucket.uploadFile(aiFunType().functionTag(), byteArrayOutputStream.toByteArray(), options)
        // An empty URL selects the direct upload path. The same bytes are sent as the head_img
        // file part, named with the current millisecond time plus "detect.webp".
        if (bucketUrl.isEmpty()) {
            val filename = System.currentTimeMillis().toString() + "detect.webp"
            val imageFileNamePart =
                MultipartBody.Part.createFormData("imageFileName", filename)
            multipartBodyParts.add(imageFileNamePart)
            val requestFile: RequestBody = RequestBody.create(
                "app/octet-stream".toMediaTypeOrNull(),
                byteArrayOutputStream.toByteArray()
            )
            val imageFile =
                MultipartBody.Part.createFormData("head_img", filename, requestFile)
            multipartBodyParts.add(imageFile)
            // Only level and the action are signed here, because the image travels as a file part
            // rather than as a URL.
            val signMap = ServiceConfigs.getDecryptAndSign(
                level,
                aiFunAction = aiFunType()
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData(
                    "decrypt",
                    signMap.first
                )
            )
            multipartBodyParts.add(MultipartBody.Part.createFormData("sign", signMap.second))

            val mattingTypePart =
                MultipartBody.Part.createFormData("mattingType", "6")
            multipartBodyParts.add(mattingTypePart)
        } else {
            // The bucket URL is signed as head_img, so the request carries no image bytes.
            val signMap = ServiceConfigs.getDecryptAndSign(
                level,
                aiFunAction = aiFunType(),
                "head_img" to bucketUrl
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData(
                    "decrypt",
                    signMap.first
                )
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData(
                    "sign",
                    signMap.second
                )
            )
            // The temp folder is cleared only on this bucket path, not after the direct upload.
            FileUtil.clearFolder(AIServiceLib.tempFolder)
        }
        return multipartBodyParts
    }

    override fun aiFunType(): AiFunAction {
        return AiFunAction.SUBJECT_DETECT
    }
}
