/*
 * Uploads a bitmap to the service's upload endpoint and turns the response into a cutout bitmap
 * through an RxJava chain: upload, then unwrapping, then bitmap mapping. Any error in the chain
 * switches to local segmentation of the same bitmap. A single instance is created lazily.
 */
package com.sysalor.aiservice.repository.cutout

import android.graphics.Bitmap
import android.util.Log
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.util.analysis
import io.reactivex.Observable
import com.sysalor.aiservice.repository.cutout.reactive.CutoutBitmapMapper
import com.sysalor.aiservice.repository.cutout.reactive.FallbackToLocalCut
import com.sysalor.aiservice.repository.cutout.reactive.UploadFunctions
import com.sysalor.aiservice.repository.cutout.reactive.UploadOnSubscribe

class ServiceCutoutRepository {
    companion object {
        const val TAG = "抠图"

        @JvmStatic
        val INSTANCE by lazy {
            ServiceCutoutRepository()
        }
    }

    /**
     * Each serviceCut call resets this field to 0, and every caller of the singleton shares it.
     */
    var progress = 0

    /**
     * 通过服务器Ai抠出
     */
    @Deprecated("改为使用协程版本方法", ReplaceWith("AIServiceLib.getEnergyService().cutoutImage(bitmap, aiServiceOptions)"))
    fun serviceCut(bitmap: Bitmap, compress: Boolean): Observable<Bitmap> {
        // The start time is passed to CutoutBitmapMapper so the elapsed time can be measured from
        // the moment of upload.
        val start = System.currentTimeMillis()
        progress = 0
        val url = ServiceApis.getUrl("v1/upload")
        Log.d(TAG, "使用服务器抠图")
        AIServiceLib.context.analysis(
            "抠图图片上传"
        )
        // Both flatMaps allow unbounded concurrency. onErrorResumeNext replaces any upstream error
        // with the local-cut Observable, so subscribers receive a bitmap stream instead of the
        // failure.
        return Observable.create(UploadOnSubscribe(bitmap, compress, url))
            .flatMap(
                UploadFunctions.unwrap,
                false,
                Int.MAX_VALUE
            )
            .flatMap(
                CutoutBitmapMapper(bitmap, this, start),
                false,
                Int.MAX_VALUE
            )
            .onErrorResumeNext(FallbackToLocalCut(bitmap))
    }
}
