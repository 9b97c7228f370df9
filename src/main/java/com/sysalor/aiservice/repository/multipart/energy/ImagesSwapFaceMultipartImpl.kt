/*
 * Builds the signed form for a multi-template face swap. The face image and each template path are
 * uploaded to the bucket, and the names that come back become the imagefile and modelfile values
 * passed into signing. Only decrypt and sign parts are returned; no file bytes or content JSON are
 * sent.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.FileUtil

import org.json.JSONArray

import okhttp3.MultipartBody

internal class ImagesSwapFaceMultipartImpl(
    private val face: String,
    private val templates: List<String>,
    var options: AiServiceOptions
) : Multipart {

    override fun aiFunType(): AiFunAction {
        return AiFunAction.IMAGES_SWAP_FACE
    }

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val multipartBodies = mutableListOf<MultipartBody.Part>()

        val quality: String =
            if (options.isVip) "99" else "50"

        val functionTag = aiFunType().functionTag()
        // A null extension falls back to .webp; the same rule applies to each template.
        val faceExtension = FileUtil.getFileExtension(face) ?: ".webp"
        val imagefile = Bucket.uploadFile(functionTag, face, faceExtension, options)

        val modelfile = JSONArray()
        for (template in templates) {
            val templateExtension = FileUtil.getFileExtension(template) ?: ".webp"
            val fileName = Bucket.uploadFile(functionTag, template, templateExtension,options)
            // Templates whose upload returns an empty name are dropped, so modelfile may be
            // shorter than templates.
            if (fileName.isNotEmpty()) {
                modelfile.put(fileName)
            }
        }

        //存储桶上传文件异常抛出异常提示用户
        if (imagefile.isEmpty() || modelfile.length() <= 0) {
            throw Exception("存储桶上传异常")
        }

        val decryptSign = ServiceConfigs.getDecryptAndSign(
            quality,
            aiFunType(),
            "imagefile" to imagefile,
            "modelfile" to modelfile.toString().replace("\\/", "/"),
        )

        multipartBodies.add(MultipartBody.Part.createFormData("decrypt", decryptSign.first))
        multipartBodies.add(MultipartBody.Part.createFormData("sign", decryptSign.second))
        // Runs only after signing has returned.
        FileUtil.clearFolder(AIServiceLib.tempFolder)

        return multipartBodies
    }
}
