/*
 * Builds the signed form parts for a face-swap request in which the faces are separate images. The
 * source, each face and each target are uploaded in order through Bucket. The face keys and target
 * keys are gathered into two position-matched JSON arrays. After the counts are checked, both
 * arrays and the source key are signed by ServiceConfigs.getDecryptAndSign, and the result comes
 * back as the "decrypt" and "sign" form parts.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.FileUtil
import okhttp3.MultipartBody
import org.json.JSONArray

class ImageSwapFacesMultipartImpl(
    var source: String,
    private val faces: MutableList<String>,
    private val targets: MutableList<String>,
    var options: AiServiceOptions
) : Multipart {
    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val parts = arrayListOf<MultipartBody.Part>()

        val level = if (options.isVip) "99" else "50"

        val fileTag = aiFunType().functionTag()
        val sourceExt = FileUtil.getFileExtension(source) ?: ".webp"
        val modelFile = Bucket.uploadFile(fileTag, source, sourceExt, options)

        val jsonArray1 = JSONArray()
        // A failed face upload throws at once. Only targets are filtered, so faces
        // and targets are matched by position.
        faces.forEach {
            // Falls back to ".webp" when FileUtil finds no extension. The same fallback is used
            // for the source and the targets.
            val faceExt = FileUtil.getFileExtension(it) ?: ".webp"
            val faceFile = Bucket.uploadFile(fileTag, it, faceExt, options)
            if (faceFile.isEmpty()) {
                throw Exception("存储桶上传异常")
            }
            jsonArray1.put(faceFile)
        }

        val jsonArray2 = JSONArray()
        // Empty target keys are dropped, so one failed target upload shortens this array. That
        // makes it shorter than the face array, which fails the check below.
        targets.forEach {
            val targetExt = FileUtil.getFileExtension(it) ?: ".webp"
            val imageFile = Bucket.uploadFile(fileTag, it, targetExt, options)
            if (imageFile.isNotEmpty()) {
                jsonArray2.put(imageFile)
            }
        }

        // Throws when the source key is empty, when the face and target counts differ, or when no
        // faces were given. Any of these skips the temp-folder cleanup.
        if (modelFile.isEmpty() || jsonArray1.length() != jsonArray2.length() || jsonArray1.length() <= 0) {
            throw Exception("存储桶上传异常")
        }

        // Unlike the index variant, no "check" entry is sent. Slashes escaped as "\/" by JSONArray
        // are restored before signing.
        val (decrypt, sign) = ServiceConfigs.getDecryptAndSign(
            level, aiFunType(), "modelfile" to modelFile,
            "imagefile" to jsonArray2.toString().replace("\\/", "/"),
            "imagefile2" to jsonArray1.toString().replace("\\/", "/")
        )
        parts.add(MultipartBody.Part.createFormData("decrypt", decrypt))
        parts.add(MultipartBody.Part.createFormData("sign", sign))
        // 删除临时文件夹的资源文件
        FileUtil.clearFolder(AIServiceLib.tempFolder)

        return parts
    }

    /**
     * Both classes report the same action, so their uploads share one function tag and signing
     * type.
     */
    override fun aiFunType(): AiFunAction = AiFunAction.IMAGE_SWAP_FACES
}
