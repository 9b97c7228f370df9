/*
 * Builds the form parts for a smart mosaic request. The whole file at filePath is read into memory
 * and uploaded through Bucket with the given suffix, and an empty returned URL throws. The URL and
 * the forced flag are signed with a level through ServiceConfigs. The request carries region plus
 * the decrypt and sign values, and AIServiceLib's temp folder is cleared before the parts are
 * returned.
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
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

/**
 * 智能马赛克
 */
class SmartMosaicMultipartImpl(
    var filePath: String,
    var region: String,
    var forced: Boolean,
    //文件格式
    var suffix: String = ".mp4",
    //初始参数
    var options: AiServiceOptions,
) : Multipart {
    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val multipartBodyParts = mutableListOf<MultipartBody.Part>()
        // Evaluates to "99" when options.isVip is true and "50" otherwise; it is passed as the
        // first argument of getDecryptAndSign.
        val level = if (options.isVip) {
            "99"
        } else {
            "50"
        }
        val byteArrayOutputStream = fileToByteArrayOutputStream(filePath)
        val bucketUrl = Bucket.uploadFile(
            aiFunType().functionTag(),
            byteArrayOutputStream.toByteArray(),
            suffix, options
        )
        // The video bytes are never added as a part here, so without a bucket URL there is nothing
        // to send and the request is stopped.
        if (bucketUrl.isEmpty()) {
            throw Exception("bucket upload fail")
        }
        // The returned pair's first value becomes the "decrypt" part and its second the "sign"
        // part; forced is sent as "true" or "false".
        val signMap = ServiceConfigs.getDecryptAndSign(
            level,
            aiFunAction = aiFunType(),
            "videoUrl" to bucketUrl,
            "forced" to forced.toString(),
        )
        multipartBodyParts.add(
            MultipartBody.Part.createFormData(
                "region",
                region
            )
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
        //清除缓存文件
        FileUtil.clearFolder(AIServiceLib.tempFolder)
        return multipartBodyParts
    }

    override fun aiFunType(): AiFunAction {
        return AiFunAction.SMART_MOSAIC
    }

    /**
     * Reads the file in 2048-byte chunks until read returns -1, so the whole file ends up in
     * memory. The also block assigns len before the comparison runs.
     */
    private fun fileToByteArrayOutputStream(filePath: String): ByteArrayOutputStream {
        val file = File(filePath)
        val fis = FileInputStream(file)
        val bos = ByteArrayOutputStream()
        val buffer = ByteArray(2048)
        var len: Int
        while (fis.read(buffer).also { len = it } != -1) {
            bos.write(buffer, 0, len)
        }
        fis.close()
        return bos
    }
}
