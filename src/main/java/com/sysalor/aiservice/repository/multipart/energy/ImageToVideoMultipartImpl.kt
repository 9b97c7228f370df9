/*
 * Builds the multipart form for an image-to-video request sized only by width and height. The
 * image at filePath is decoded, re-encoded as JPEG at 100 and offered to the bucket upload. An
 * empty returned name sends the bytes inline under a timestamped file name; any other name is
 * passed only into the signing call. Both paths end with decrypt, sign and a content JSON holding
 * width and height.
 */
package com.sysalor.aiservice.repository.multipart.energy

import android.graphics.Bitmap

import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.Bucket
import com.sysalor.aiservice.repository.multipart.Multipart
import com.sysalor.aiservice.util.CutoutBitmapUtil

import java.io.ByteArrayOutputStream

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

internal class ImageToVideoMultipartImpl(
    var filePath: String,
    var width: Float,
    var height: Float,
    var options: AiServiceOptions
) : Multipart {

    override fun aiFunType(): AiFunAction {
        return AiFunAction.IMAGE_TO_VIDEO
    }

    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        // VIP selects one quality string and everyone else the other. The value only reaches the
        // signing call.
        val quality: String =
            if (options.isVip) "99" else "50"
        val multipartBodies = mutableListOf<MultipartBody.Part>()
        val byteArrayOutputStream = ByteArrayOutputStream()

        CutoutBitmapUtil.decodeFile(AIServiceLib.context, filePath)
            .compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)

        //上传桶获取上传问价名
        val fileName = Bucket.uploadFile(aiFunType().functionTag(), byteArrayOutputStream.toByteArray(), options)

        // 创建JSON对象并将其转换为字符串
        val jsonObject = JSONObject()
        // Width and height go into content on both paths, as the floats given to the constructor.
        jsonObject.put("width", width)
        jsonObject.put("height", height)

        // An empty upload name means the image must travel inline. The imageFileName part and the
        // imagefile part share one name: a millisecond timestamp plus _image.jpg.
        if (fileName.isEmpty()){
            val randomFileName = "${System.currentTimeMillis()}_image.jpg"
            //参数1
            multipartBodies.add(MultipartBody.Part.createFormData(
                "imageFileName", randomFileName))

            //参数2
            val requestBody = byteArrayOutputStream.toByteArray().toRequestBody("app/octet-stream".toMediaTypeOrNull())
            val imagefile = MultipartBody.Part.createFormData("imagefile",randomFileName, requestBody)
            multipartBodies.add(imagefile)

            //参数5
            val decryptSign = ServiceConfigs.getDecryptAndSign(quality, aiFunType())
            multipartBodies.add(MultipartBody.Part.createFormData("decrypt", decryptSign.first))
            multipartBodies.add(MultipartBody.Part.createFormData("sign", decryptSign.second))

            //参数6

            val content = jsonObject.toString()
            multipartBodies.add(MultipartBody.Part.createFormData("content",content))


        }else{
            //参数1
            val decryptSign = ServiceConfigs.getDecryptAndSign(quality, aiFunType(),"imagefile" to fileName)
            multipartBodies.add(MultipartBody.Part.createFormData("decrypt", decryptSign.first))
            multipartBodies.add(MultipartBody.Part.createFormData("sign", decryptSign.second))
            val content = jsonObject.toString()
            multipartBodies.add(MultipartBody.Part.createFormData("content",content))

        }

        return multipartBodies
    }
}
