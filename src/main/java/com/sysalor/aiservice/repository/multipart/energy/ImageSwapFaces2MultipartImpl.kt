/*
 * Builds the signed form parts for a face-swap request in which faces are chosen by index. The
 * source image and every target image are uploaded one after another through Bucket, and each
 * upload returns a key. The target keys and the face indexes are collected into two JSON arrays,
 * and the code checks that the arrays match in length. The keys, the arrays and the check flag are
 * then signed by ServiceConfigs.getDecryptAndSign, which yields the only two parts returned:
 * "decrypt" and "sign".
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

class ImageSwapFaces2MultipartImpl(
    var source: String,
    private val faceIndexes: MutableList<Int>,
    private val targets: MutableList<String>,
    private val checkType: Int = 0,
    var options: AiServiceOptions
) : Multipart {
    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val parts = arrayListOf<MultipartBody.Part>()

        // The level depends only on options.isVip and is passed as the first argument to the
        // signer.
        val level = if (options.isVip) "99" else "50"

        val fileTag = aiFunType().functionTag()
        // Falls back to ".webp" when FileUtil finds no extension.
        val sourceExt = FileUtil.getFileExtension(source) ?: ".webp"
        val modelFile = Bucket.uploadFile(fileTag, source, sourceExt, options)

        val jsonArray1 = JSONArray()
        faceIndexes.forEach { jsonArray1.put(it) }

        val jsonArray2 = JSONArray()
        // A target whose upload returns an empty key is skipped instead of failing. For example,
        // three indexes and one failed upload out of three targets leave two keys, so the length
        // check below throws.
        targets.forEach {
            val targetExt = FileUtil.getFileExtension(it) ?: ".webp"
            val imageFile = Bucket.uploadFile(fileTag, it, targetExt, options)
            if (imageFile.isNotEmpty()) {
                jsonArray2.put(imageFile)
            }
        }

        // Also throws when the source upload failed or when no indexes were given. In either case
        // the temp folder is left uncleared.
        if (modelFile.isEmpty() || jsonArray1.length() != jsonArray2.length() || jsonArray1.length() <= 0) {
            throw Exception("存储桶上传异常")
        }

        // The replace undoes any "\/" escaping that JSONArray applies to slashes in the keys. It
        // has no effect on the integer index array.
        val (decrypt, sign) = ServiceConfigs.getDecryptAndSign(
            level,
            aiFunType(),
            "modelfile" to modelFile,
            "imagefile" to jsonArray2.toString().replace("\\/", "/"),
            "imagefile2" to jsonArray1.toString().replace("\\/", "/"),
            "check" to checkType.toString(),
        )
        parts.add(MultipartBody.Part.createFormData("decrypt", decrypt))
        parts.add(MultipartBody.Part.createFormData("sign", sign))
        // 删除临时文件夹的资源文件
        FileUtil.clearFolder(AIServiceLib.tempFolder)

        return parts
    }

    override fun aiFunType(): AiFunAction = AiFunAction.IMAGE_SWAP_FACES
}
