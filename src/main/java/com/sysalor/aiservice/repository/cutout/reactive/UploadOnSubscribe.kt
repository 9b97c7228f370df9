/*
 * Encodes a bitmap, uploads it as a signed multipart form and emits the server's single answer,
 * blocking the subscribing thread while the request runs. The form holds the picture under
 * imageFile plus the decrypt and sign values from ServiceConfigs. The answer fits UploadFunctions,
 * which reads the job key from it.
 */
package com.sysalor.aiservice.repository.cutout.reactive

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ApiService
import com.sysalor.aiservice.api.ServiceConfigs
import com.sysalor.aiservice.bean.AIServiceBean
import com.sysalor.aiservice.util.addParts
import com.sysalor.net.RetrofitClient
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream

/**
 * Uploads the picture to [url] (JPEG when [compress], else PNG) and emits the server's answer,
 * whose content is the key of the job.
 */
class UploadOnSubscribe(
    private val bitmap: Bitmap,
    private val compress: Boolean,
    private val url: String,
    private val action: AiFunAction = AiFunAction.CUTOUT,
) : ObservableOnSubscribe<AIServiceBean> {

    override fun subscribe(emitter: ObservableEmitter<AIServiceBean>) {
        val bytes = ByteArrayOutputStream().also {
            if (compress) bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
            else bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // The file name is the current time in milliseconds, an underscore, the action's tag and
        // the extension that matches the encoding.
        val name = "${System.currentTimeMillis()}_${action.functionTag()}" + if (compress) ".jpg" else ".png"
        // The pair's first value becomes the decrypt part and its second the sign part; the level
        // is fixed at "50" here.
        val signed = ServiceConfigs.getDecryptAndSign("50", action)
        val builder = ServiceConfigs.getPublicMultipartBodyBuilder()
        builder.addParts(
            listOf(
                MultipartBody.Part.createFormData("imageFile", name, bytes.toRequestBody("app/octet-stream".toMediaTypeOrNull())),
                MultipartBody.Part.createFormData("decrypt", signed.first),
                MultipartBody.Part.createFormData("sign", signed.second),
            )
        )
        val bean = runBlocking {
            RetrofitClient.getInstance().create(ApiService::class.java).uploadToService(url, builder.build().parts)
        }
        // Nothing is emitted when the subscriber disposed while the upload was running.
        if (!emitter.isDisposed) {
            emitter.onNext(bean)
            emitter.onComplete()
        }
    }
}
