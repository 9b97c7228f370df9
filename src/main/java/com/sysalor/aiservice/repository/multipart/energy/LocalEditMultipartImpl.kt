/*
 * Builds the multipart form for the LOCAL_EDIT request from a source bitmap, a mask bitmap and the
 * prompt texts. Both bitmaps are JPEG-encoded and uploaded through Bucket.uploadFile. When both
 * uploads return non-empty URLs, the URLs go only into ServiceConfigs.getDecryptAndSign, and the
 * form carries just decrypt, sign and a JSON content part. Otherwise the encoded bytes are
 * attached as image and mask file parts beside those three fields, and the signature is computed
 * without URL pairs.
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
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * negativePrompt defaults to empty but is still written to the JSON, so the request always carries
 * a negative_prompt key, possibly with an empty value.
 */
internal class LocalEditMultipartImpl(
    var source: Bitmap,
    var mask: Bitmap,
    var prompt: String,
    var negativePrompt: String = "",
    var options: AiServiceOptions,
) : Multipart {

    override fun aiFunType(): AiFunAction {
        return AiFunAction.LOCAL_EDIT
    }

    override suspend fun getMultipartBodyParts(): MutableList<MultipartBody.Part> {
        // The product id depends only on options.isVip and is passed to both signing calls below.
        val productId = if (options.isVip) "99" else "50"
        val multipartBodyPartList = mutableListOf<MultipartBody.Part>()

        // 参数处理
        val sourceBos = ByteArrayOutputStream()
        // The bitmaps are encoded before any upload so the same byte arrays serve both the bucket
        // upload and the fallback file parts; JPEG keeps no alpha channel, so mask transparency is
        // not preserved.
        source.compress(Bitmap.CompressFormat.JPEG, 100, sourceBos)
        val maskBos = ByteArrayOutputStream()
        mask.compress(Bitmap.CompressFormat.JPEG, 100, maskBos)

        val json = JSONObject()
        json.put("prompt", prompt)
        json.put("negative_prompt", negativePrompt)

        val imgUrl = Bucket.uploadFile(
            aiFunType().functionTag(),
            sourceBos.toByteArray(),
            ".jpg",
            options
        )
        // The mask is uploaded even when the source upload came back empty, because both results
        // are checked only afterwards.
        val maskUrl = Bucket.uploadFile(
            aiFunType().functionTag(),
            maskBos.toByteArray(),
            ".jpg",
            options
        )

        // The JSON is serialized once and sent unchanged as the content part in either branch.
        val content = json.toString()

        // One empty URL is enough to take the fallback path, which re-sends both images as raw
        // bytes.
        if (imgUrl.isNotEmpty() && maskUrl.isNotEmpty()) {
            // The URLs are signed as the pairs image and mask and are not added as form parts of
            // their own.
            val sp = ServiceConfigs.getDecryptAndSign(
                productId,
                aiFunType(),
                "image" to imgUrl,
                "mask" to maskUrl,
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
                add(
                    MultipartBody.Part.createFormData(
                        "content",
                        content
                    )
                )
            }
        } else {
            multipartBodyPartList.apply {
                // File names come from the current time in milliseconds, and the _source and _mask
                // suffixes keep the two names apart even within the same millisecond.
                val sourceFileName = "${System.currentTimeMillis()}_source.jpg"
                add(
                    MultipartBody.Part.createFormData(
                        "image",
                        sourceFileName,
                        RequestBody.create(
                            "app/octet-stream".toMediaTypeOrNull(),
                            sourceBos.toByteArray()
                        )
                    )
                )
                val maskFileName = "${System.currentTimeMillis()}_mask.jpg"
                add(
                    MultipartBody.Part.createFormData(
                        "mask",
                        maskFileName,
                        RequestBody.create(
                            "app/octet-stream".toMediaTypeOrNull(),
                            maskBos.toByteArray()
                        )
                    )
                )
                // Here the signature covers only the product id and function type, since no URLs
                // exist in this branch.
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
                add(
                    MultipartBody.Part.createFormData(
                        "content",
                        content
                    )
                )
            }
        }
        return multipartBodyPartList
    }
}
