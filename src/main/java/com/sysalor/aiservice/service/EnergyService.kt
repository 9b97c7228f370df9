package com.sysalor.aiservice.service

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.multipart.energy.BitmapMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.LocalRepairMultipartImpl
import com.sysalor.aiservice.repository.volcano.ImageEngineRepository
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxSingle

/**
 * The server-side AI functions that the tools call. Each one uploads, waits for the job and
 * downloads its result: on success the bean's contentPath is the downloaded file.
 */
class EnergyService {

    private suspend fun start(options: AiServiceOptions, multipart: com.sysalor.aiservice.repository.multipart.Multipart) =
        ImageEngineRepository.INSTANCE.startVolcanoService(options, multipart) ?: AiServiceResultBean.Fail()

    suspend fun cutoutImage(bitmap: Bitmap, options: AiServiceOptions): AiServiceResultBean =
        start(options, BitmapMultipartImpl(bitmap, AiFunAction.CUTOUT, options))

    suspend fun replaceSkyImage(bitmap: Bitmap, options: AiServiceOptions): AiServiceResultBean =
        start(options, BitmapMultipartImpl(bitmap, AiFunAction.REPLACE_SKY, options))

    /** [style]: an art filter's id, the style the server paints the picture in (none: its cartoon template). */
    suspend fun cartoon(bitmap: Bitmap, cartoonType: Int, options: AiServiceOptions, style: String? = null): AiServiceResultBean =
        start(options, BitmapMultipartImpl(bitmap, AiFunAction.CARTOON, options, "cartoon_type" to cartoonType, "style" to style))

    suspend fun inpaintImage(bitmap: Bitmap, mask: Bitmap, options: AiServiceOptions): AiServiceResultBean =
        start(options, LocalRepairMultipartImpl(bitmap, mask, options))

    /** The Rx form: emits the repaired picture, or an error when the job fails. */
    fun inpaintImage(source: Bitmap, mask: Bitmap): Observable<Bitmap> = rxSingle {
        val result = inpaintImage(source, mask, AiServiceOptions())
        if (result.errorCode != ErrorCode.SUCCESS) throw IllegalStateException(result.errorMessage)
        BitmapFactory.decodeFile(result.contentPath) ?: throw IllegalStateException("undecodable result")
    }.toObservable()
}
