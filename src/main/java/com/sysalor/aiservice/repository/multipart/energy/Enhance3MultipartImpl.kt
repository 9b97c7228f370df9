/*
 * Builds the multipart form for an energy-enhance request from an image file on disk, handing the
 * file's bytes to Bucket.uploadFile first. When the returned name is empty, the form carries the
 * raw bytes itself along with a generated file name. Otherwise the returned name goes only into
 * the signed parameters. Either way ServiceConfigs.getDecryptAndSign produces the "decrypt" and
 * "sign" parts.
 */
package com.sysalor.aiservice.repository.multipart.energy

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
import java.io.File
import java.io.FileInputStream

internal class Enhance3MultipartImpl(
    var path: String,
    private val handlerType: String,
    var options: AiServiceOptions
) : Multipart {
    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part?> {
        val bodyPartList = mutableListOf<MultipartBody.Part?>()

        // VIP options pick quality "99", all others "50"; the value goes only to
        // getDecryptAndSign.
        val quality = if (options.isVip) "99" else "50"
        // The whole file is read into memory, and use closes the stream even if reading throws.
        val bytes = FileInputStream(File(path)).buffered().use { it.readBytes() }
        val functionTag = aiFunType().functionTag()

        val fileName = Bucket.uploadFile(functionTag, bytes, options)
        // An empty name selects the inline path, which yields four parts instead of two.
        if (fileName.isEmpty()) {
            val imageFileName = "${System.currentTimeMillis()}_cutout.jpg"
            bodyPartList.add(
                MultipartBody.Part.createFormData(
                    "imageFileName",
                    imageFileName
                )
            )
            bodyPartList.add(
                MultipartBody.Part.createFormData(
                    "imageFile",
                    imageFileName,
                    RequestBody.create("app/octet-stream".toMediaTypeOrNull(), bytes)
                )
            )
            // The inline path signs only handle_type, because the image travels as its own form
            // part.
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                quality,
                aiFunType(),
                "handle_type" to handlerType
            )

            bodyPartList.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
            bodyPartList.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))
        } else {
            val decryptAndSign = ServiceConfigs.getDecryptAndSign(
                quality,
                aiFunType(),
                "handle_type" to handlerType,
                "imageFile" to fileName
            )

            bodyPartList.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
            bodyPartList.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))
            // The temp folder is cleared only on this branch, after the signed parts are built;
            // the inline branch leaves it untouched.
            FileUtil.clearFolder(AIServiceLib.tempFolder)
        }
        return bodyPartList
    }

    override fun aiFunType(): AiFunAction {
        return AiFunAction.ENERGY_ENHANCE
    }
}
