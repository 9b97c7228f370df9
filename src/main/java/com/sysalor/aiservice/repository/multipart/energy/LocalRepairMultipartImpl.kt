/*
 * Builds the multipart form for the LOCAL_REPAIR request from a source bitmap and a mask. Each
 * bitmap is rescaled so that its width and height round up to multiples of 8, then WEBP-encoded
 * and uploaded through Bucket.uploadFile. With both URLs non-empty, only decrypt and sign parts
 * are sent, and the URLs are passed to the signer under base64 and maskBase64. Otherwise the bytes
 * are attached as base64 and maskBase64 file parts with matching file-name fields, signed without
 * URL pairs. There is no prompt or content part.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import com.sysalor.aiservice.repository.multipart.Multipart
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream

/**
 * source and mask are vars because getMultipartBodyParts replaces them with their rescaled copies;
 * a later call finds sizes that are already multiples of 8.
 */
internal class LocalRepairMultipartImpl(
    private var source: Bitmap,
    private var mask: Bitmap,
    var options: AiServiceOptions,
) : Multipart {

    override fun aiFunType(): AiFunAction {
        return AiFunAction.LOCAL_REPAIR
    }

    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        val multipartBodyPartList = mutableListOf<MultipartBody.Part>()
        val productId = if (options.isVip) "99" else "50"

        // 参数处理：宽高向上取整为 8 的倍数
        val newSourceWidth = (if (source.width % 8 == 0) 0 else 1) + source.width / 8
        val newSourceHeight = (if (source.height % 8 == 0) 0 else 1) + source.height / 8
        // The image is stretched rather than padded, so the aspect ratio can shift slightly;
        // filter=false samples without bilinear blending.
        source = Bitmap.createScaledBitmap(
            source,
            newSourceWidth * 8,
            newSourceHeight * 8,
            false
        )
        val sourceBos = ByteArrayOutputStream()
        source.compress(Bitmap.CompressFormat.WEBP, 100, sourceBos)

        // The mask is rounded from its own size, so a mask and source of different sizes stay
        // different after scaling.
        val newMaskWidth = (if (mask.width % 8 == 0) 0 else 1) + mask.width / 8
        val newMaskHeight = (if (mask.height % 8 == 0) 0 else 1) + mask.height / 8
        mask = Bitmap.createScaledBitmap(
            mask,
            newMaskWidth * 8,
            newMaskHeight * 8,
            false
        )
        val maskBos = ByteArrayOutputStream()
        mask.compress(Bitmap.CompressFormat.WEBP, 100, maskBos)

        // 先上传到存储桶
        val imgUrl = Bucket.uploadFile(
            aiFunType().functionTag(),
            sourceBos.toByteArray(),
            ".webp",
            options
        )
        // Both uploads always run, in order, before either result is checked.
        val maskUrl = Bucket.uploadFile(
            aiFunType().functionTag(),
            maskBos.toByteArray(),
            ".webp",
            options
        )
        // Both URLs must be non-empty; otherwise the fallback sends the encoded bytes directly.
        if (imgUrl.isNotEmpty() && maskUrl.isNotEmpty()) {
            // The pair keys base64 and maskBase64 match the form field names used for the raw
            // bytes in the fallback branch.
            val sp = ServiceConfigs.getDecryptAndSign(
                productId,
                aiFunType(),
                "base64" to imgUrl,
                "maskBase64" to maskUrl,
            )
            multipartBodyPartList.apply {
                add(
                    MultipartBody.Part.createFormData(
                        "decrypt",
                        sp.first
                    )
                )
                add(
                    MultipartBody.Part.createFormData(
                        "sign",
                        sp.second
                    )
                )
            }
        } else {
            // 上传失败，直接提交图片数据
            multipartBodyPartList.apply {
                val sourceFileName = "${System.currentTimeMillis()}_retouch.webp"
                // The file name is sent twice, as the imageFileName text field and as the filename
                // of the base64 file part.
                add(
                    MultipartBody.Part.createFormData(
                        "imageFileName",
                        sourceFileName,
                    )
                )
                add(
                    MultipartBody.Part.createFormData(
                        "base64",
                        sourceFileName,
                        RequestBody.create(
                            "app/octet-stream".toMediaTypeOrNull(),
                            sourceBos.toByteArray()
                        )
                    )
                )
                // The mask name is built like the source name, with the same _retouch.webp suffix.
                val maskFileName = "${System.currentTimeMillis()}_retouch.webp"
                add(
                    MultipartBody.Part.createFormData(
                        "maskImageFileName",
                        maskFileName,
                    )
                )
                add(
                    MultipartBody.Part.createFormData(
                        "maskBase64",
                        maskFileName,
                        RequestBody.create(
                            "app/octet-stream".toMediaTypeOrNull(),
                            maskBos.toByteArray()
                        )
                    )
                )
                // This signature covers only the product id and function type, since no URLs exist
                // in this branch.
                val sp = ServiceConfigs.getDecryptAndSign(
                    productId,
                    aiFunType()
                )
                add(
                    MultipartBody.Part.createFormData(
                        "decrypt",
                        sp.first
                    )
                )
                add(
                    MultipartBody.Part.createFormData(
                        "sign",
                        sp.second
                    )
                )
            }
        }
        return multipartBodyPartList
    }
}
