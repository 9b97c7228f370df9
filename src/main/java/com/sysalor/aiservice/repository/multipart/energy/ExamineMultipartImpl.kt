/*
 * Assembles the multipart form for the EXAMINE action and picks one of three payloads. If text
 * content is present, it is sent directly with a decrypt/sign pair. Otherwise the file at filePath
 * is uploaded through Bucket, and only the returned path is signed in as head_img. If that upload
 * returns an empty path, the file's bytes go inline as a head_img part with a generated name, and
 * the signature carries no extra pair.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.FileInputStream

class ExamineMultipartImpl(
    var filePath: String,
    var content: String,
    var options: AiServiceOptions
) : Multipart {

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {

        // The tier passed to signing is "99" when options marks the user as VIP and "50"
        // otherwise.
        val level = if (options.isVip) "99" else "50"
        val parts = ArrayList<MultipartBody.Part>()
        // Non-empty content takes priority: filePath is neither read nor uploaded on this branch.
        if (content.isNotEmpty()) {
            val (decrypt, sign) = ServiceConfigs.getDecryptAndSign(level, aiFunType())
            parts.add(MultipartBody.Part.createFormData("decrypt", decrypt))
            parts.add(MultipartBody.Part.createFormData("sign", sign))
            parts.add(MultipartBody.Part.createFormData("content", content))
        } else {
            val type = aiFunType().functionTag()

            // When no extension is found, ".webp" is passed instead; an empty returned path counts
            // as a failed upload.
            val cdnPath = Bucket.uploadFile(type, filePath, FileUtil.getFileExtension(filePath) ?: ".webp", options)
            if (cdnPath.isNotEmpty()) {
                // The file reaches the server only as the head_img pair handed to signing, and no
                // file part is added on this branch.
                val (decrypt, sign) = ServiceConfigs.getDecryptAndSign(
                    level,
                    aiFunType(),
                    "head_img" to cdnPath,
                )
                parts.add(MultipartBody.Part.createFormData("decrypt", decrypt))
                parts.add(MultipartBody.Part.createFormData("sign", sign))
            } else {
                // Upload failed: send the file bytes in the request itself
                val inputStream = withContext(Dispatchers.IO) {
                    FileInputStream(filePath)
                }.buffered()
                // use closes the stream after the whole file has been read into memory.
                val bytes = inputStream.use { it.readBytes() }
                // The name is the current millis, then "_examine", then the extension, e.g.
                // "<millis>_examine.webp" when no extension is found.
                val fileName = "${System.currentTimeMillis()}_examine${
                    FileUtil.getFileExtension(
                        filePath
                    ) ?: ".webp"
                }"

                parts.add(MultipartBody.Part.createFormData("fileName", fileName))

                val requestFile = bytes.toRequestBody(
                    "app/octet-stream".toMediaTypeOrNull(), 0, bytes.size
                )
                parts.add(MultipartBody.Part.createFormData("head_img", fileName, requestFile))

                val (decrypt, sign) = ServiceConfigs.getDecryptAndSign(level, aiFunType())
                parts.add(MultipartBody.Part.createFormData("decrypt", decrypt))
                parts.add(MultipartBody.Part.createFormData("sign", sign))
            }
        }
        return parts
    }

    override fun aiFunType() = AiFunAction.EXAMINE
}
