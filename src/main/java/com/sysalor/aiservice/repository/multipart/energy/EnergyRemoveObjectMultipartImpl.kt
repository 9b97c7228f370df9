/*
 * Builds the multipart form for the energy remove-object request from a source bitmap and a mask
 * bitmap. Each image is scaled with 900 by 900 bounds, resized so both sides are multiples of 8,
 * encoded to WEBP, and added as a name field plus a file part. The decrypt and sign values come
 * last, with no handle_type pair.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.CutoutBitmapUtil
import com.sysalor.common.util.HashCodeUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream

class EnergyRemoveObjectMultipartImpl(
    private var sourceBitmap: Bitmap,
    private var maskBitmap: Bitmap,
    var options: AiServiceOptions
) : Multipart {

    override fun aiFunType() = AiFunAction.ENERGY_REMOVE_OBJECT

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()
        // Options with isVip true select "80", and all others select "40". The string is the first
        // argument of getDecryptAndSign.
        val isGold = if (options.isVip) "80" else "40"
        val sourceBT = sourceBitmap
        val maskBT = maskBitmap
        // The result of scaleBitmap is rounded up to multiples of 8. For example, a width of 900
        // gives 900/8 = 112 with remainder 4, so the new width is (112 + 1) * 8 = 904. A width of
        // 896 stays 896.
        val bitmap = CutoutBitmapUtil.scaleBitmap(sourceBT, 900, 900)
        // Round both sides up to a multiple of 8
        val scaledBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / 8 + if (bitmap.width % 8 == 0) 0 else 1) * 8,
            (bitmap.height / 8 + if (bitmap.height % 8 == 0) 0 else 1) * 8,
            false
        )
        // This is a var because a fresh buffer is created for the mask. Reusing this buffer would
        // append the mask bytes after the source bytes.
        var outputStream = ByteArrayOutputStream()
        scaledBitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream)
        var fileName = HashCodeUtil.buildFileName(StringBuilder(), "_retouch.webp")
        parts.add(MultipartBody.Part.createFormData("imageFileName", fileName))

        parts.add(
            MultipartBody.Part.createFormData(
                "imageFile", fileName,
                RequestBody.create(
                    "app/octet-stream".toMediaTypeOrNull(), outputStream.toByteArray()
                )
            )
        )


        //----------------以下为蒙版图片--------------------
        val mask = CutoutBitmapUtil.scaleBitmap(maskBT, 900, 900)
        // The mask follows the same scaling and rounding rules as the source image, so equal-sized
        // inputs produce equal-sized uploads.
        val scaledMaskBitmap = Bitmap.createScaledBitmap(
            mask,
            (mask.width / 8 + if (mask.width % 8 == 0) 0 else 1) * 8,
            (mask.height / 8 + if (mask.height % 8 == 0) 0 else 1) * 8,
            false
        )
        outputStream = ByteArrayOutputStream()
        scaledMaskBitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream)


        // A new name is built with the same suffix and sent under maskImageFileName and
        // maskImageFile.
        fileName = HashCodeUtil.buildFileName(StringBuilder(), "_retouch.webp")

        parts.add(MultipartBody.Part.createFormData("maskImageFileName", fileName))

        parts.add(
            MultipartBody.Part.createFormData(
                "maskImageFile", fileName,
                RequestBody.create(
                    "app/octet-stream".toMediaTypeOrNull(), outputStream.toByteArray()
                )
            )
        )
        //----------------以下为文本内容--------------------

        val decryptAndSign = ServiceConfigs.getDecryptAndSign(
            isGold,
            aiFunType()
        )
        parts.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
        parts.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))
        return parts
    }
}
