/*
 * Builds the signed form for a text-to-music job: the three song fields are signed through
 * ServiceConfigs and also sent again as one JSON object in the content part.
 */
package com.sysalor.aiservice.repository.multipart.energy

import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.multipart.Multipart
import okhttp3.MultipartBody
import org.json.JSONObject

/**
 * 文生音乐接口 http 请求参数: the kind of request, the song's style and its description.
 */
class TextToMusicMultipartImpl(
    var requestType: String,
    var songStyle: String,
    var songDescription: String,
    var options: AiServiceOptions
) : Multipart {
    override suspend fun getMultipartBodyParts(): List<MultipartBody.Part> {
        // VIP requests sign with level "99", others with "50".
        val level = if (options.isVip) "99" else "50"
        // The JSON keys match the signed parameter names, so the same three values reach the
        // server in both forms.
        val content = JSONObject()
            .put("requestType", requestType)
            .put("songStyle", songStyle)
            .put("songDescription", songDescription)
        val decryptAndSign = ServiceConfigs.getDecryptAndSign(
            level,
            aiFunType(),
            "requestType" to requestType,
            "songStyle" to songStyle,
            "songDescription" to songDescription
        )
        // The parts go in the order decrypt, sign, content; no file part is sent.
        return listOf(
            MultipartBody.Part.createFormData("decrypt", decryptAndSign.first),
            MultipartBody.Part.createFormData("sign", decryptAndSign.second),
            MultipartBody.Part.createFormData("content", content.toString())
        )
    }

    override fun aiFunType() = AiFunAction.TEXT_TO_MUSIC
}
