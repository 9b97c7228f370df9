/*
 * Builds the multipart form for the energy-enhance request from an in-memory Bitmap. The bitmap is
 * encoded to WEBP in a byte buffer. The parts are then added in order: a file name field, the
 * encoded bytes under that name, and the decrypt and sign values that ServiceConfigs derives from
 * the VIP string, the function type and the handle type.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.common.util.HashCodeUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream

class EnergyEnhanceMultipartImpl(
    private val bitmap: Bitmap,
    private val handlerType: String,
    var options: AiServiceOptions
) : Multipart {

    override fun aiFunType() = AiFunAction.ENERGY_ENHANCE

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()
        val outputStream = ByteArrayOutputStream()

        // Options with isVip true select "80", and all others select "40". The string is the first
        // argument of getDecryptAndSign.
        val isGold = if (options.isVip) "80" else "40"

        // Quality 100 requests the highest WEBP quality. The encoded bytes stay in the buffer
        // until the image part below reads them with toByteArray.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream)
        val fileName = HashCodeUtil.buildFileName(StringBuilder(), "_enhance.jpg")
        parts.add(MultipartBody.Part.createFormData("imageFileName", fileName))

        parts.add(
            MultipartBody.Part.createFormData(
                "imageFile", fileName,
                RequestBody.create(
                    "app/octet-stream".toMediaTypeOrNull(), outputStream.toByteArray()
                )
            )
        )

        val decryptAndSign = ServiceConfigs.getDecryptAndSign(
            isGold,
            aiFunType(),
            Pair("handle_type", handlerType)
        )

        parts.add(MultipartBody.Part.createFormData("decrypt", decryptAndSign.first))
        parts.add(MultipartBody.Part.createFormData("sign", decryptAndSign.second))

        return parts
    }
}
