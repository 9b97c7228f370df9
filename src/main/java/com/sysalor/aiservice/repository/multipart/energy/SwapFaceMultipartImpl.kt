/*
 * Builds the form parts for a face swap between a face image and a template image. Each path is
 * decoded through CutoutBitmapUtil.decodePath with 1080, 1080. The face is compressed to JPEG and
 * the template to WEBP, both at quality 100, and each is uploaded through Bucket. Only when both
 * URLs are non-empty are the URLs signed and sent inside decrypt and sign. Otherwise both images
 * are sent as raw file parts, even if one upload succeeded. picId and materialType "0" are signed
 * in both branches, and no temp folder is cleared.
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

/**
 * 换脸
 */
class SwapFaceMultipartImpl(
    //换脸图
    var facePath: String,
    //模板图
    var materialPath: String,
    //初始参数
    var options: AiServiceOptions
) : Multipart {

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        // "99" for VIP options, "50" otherwise; this is the first argument of getDecryptAndSign.
        val level = if (options.isVip) "99" else "50"
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()
        // apply runs the block with the new stream as this, so compress writes the encoded face
        // into it and the filled stream is returned.
        val faceStream = ByteArrayOutputStream().apply {
            val bitmap = CutoutBitmapUtil.decodePath(facePath, 1080, 1080)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
        }
        val materialStream = ByteArrayOutputStream().apply {
            val bitmap = CutoutBitmapUtil.decodePath(materialPath, 1080, 1080)
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, this)
        }
        //bucket upload
        val functionTag = aiFunType().functionTag()
        // The two uploads run one after the other. Either one may return an empty string, which
        // sends the request down the file-part path.
        val faceUrl = Bucket.uploadFile(functionTag, faceStream.toByteArray(), options)
        val materialUrl = Bucket.uploadFile(functionTag, materialStream.toByteArray(), options)

        //upload
        if (faceUrl.isNotEmpty() && materialUrl.isNotEmpty()) {
            // modelFile carries the face URL and imageFile the template URL, matching the part
            // names used for the raw files in the other branch.
            val signMap = ServiceConfigs.getDecryptAndSign(
                level,
                aiFunAction = aiFunType(),
                "picId" to "0",
                "materialType" to "0",
                "modelFile" to faceUrl,
                "imageFile" to materialUrl
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData(
                    "decrypt",
                    signMap.first
                )
            )
            multipartBodyParts.add(MultipartBody.Part.createFormData("sign", signMap.second))
        } else {
            // Each file name takes its own currentTimeMillis call, so the face and material names
            // may hold different timestamps.
            val faceFileName = "${System.currentTimeMillis()}_face.jpg"
            val modelFileNamePart =
                MultipartBody.Part.createFormData("imageFileName", faceFileName)
            multipartBodyParts.add(modelFileNamePart)
            val modelFileRequestBody = RequestBody.create(
                "app/octet-stream".toMediaTypeOrNull(),
                faceStream.toByteArray()
            )
            val modelFileInfo =
                MultipartBody.Part.createFormData("modelFile", faceFileName, modelFileRequestBody)
            multipartBodyParts.add(modelFileInfo)

            val materialFileName = "${System.currentTimeMillis()}_material.webp"
            // This adds a second imageFileName part, again holding faceFileName. materialFileName
            // is used only as the file name of the imageFile part.
            val imageFileNamePart =
                MultipartBody.Part.createFormData("imageFileName", faceFileName)//Don't change
            multipartBodyParts.add(imageFileNamePart)

            val imageFileRequestBody = RequestBody.create(
                "app/octet-stream".toMediaTypeOrNull(),
                materialStream.toByteArray()
            )
            val imageFileBody = MultipartBody.Part.createFormData(
                "imageFile", materialFileName,
                imageFileRequestBody
            )
            multipartBodyParts.add(imageFileBody)
            // No URLs are signed here, because both images travel as file parts above.
            val signMap = ServiceConfigs.getDecryptAndSign(
                level,
                aiFunAction = aiFunType(),
                "picId" to "0",
                "materialType" to "0",
            )
            multipartBodyParts.add(
                MultipartBody.Part.createFormData(
                    "decrypt",
                    signMap.first
                )
            )
            multipartBodyParts.add(MultipartBody.Part.createFormData("sign", signMap.second))
        }

        return multipartBodyParts
    }

    override fun aiFunType(): AiFunAction {
        return AiFunAction.IMAGE_SWAP_FACE
    }

}
