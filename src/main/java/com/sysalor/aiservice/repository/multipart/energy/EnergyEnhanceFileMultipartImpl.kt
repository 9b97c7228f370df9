/*
 * Builds the multipart form for the energy-enhance request from an image referenced by a content
 * Uri. The image bytes are read through the library context's content resolver and uploaded
 * unchanged. The parts are added in a fixed order: a file name field, the file part under that
 * name, then the decrypt and sign values from ServiceConfigs.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.net.Uri
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.common.util.HashCodeUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.FileNotFoundException

class EnergyEnhanceFileMultipartImpl(
    var imageUri: Uri,
    var handlerType: String,
    var options: AiServiceOptions
) : Multipart {

    override fun aiFunType() = AiFunAction.ENERGY_ENHANCE

    @Throws(FileNotFoundException::class)
    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        val parts = mutableListOf<MultipartBody.Part>()
        // Options with isVip true select "80", and all others select "40". The string is passed as
        // the first argument of getDecryptAndSign.
        val isGold = if (options.isVip) "80" else "40"
        // Reads the whole stream into memory, and use closes it even if reading throws. The value
        // is null when the resolver returns no stream.
        val fileBytes = AIServiceLib.context.contentResolver.openInputStream(imageUri)?.buffered()?.use {
            it.readBytes()
        }
        val fileName = HashCodeUtil.buildFileName(StringBuilder(), "_cutout.jpg")

        parts.add(MultipartBody.Part.createFormData("imageFileName", fileName))
        parts.add(
            MultipartBody.Part.createFormData(
                "imageFile", fileName,
                RequestBody.create(
                    "app/octet-stream".toMediaTypeOrNull(), fileBytes!!
                )
            )
        )
        // handlerType reaches getDecryptAndSign as a handle_type pair along with the VIP string
        // and the function type.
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
