/*
 * Declares the image operations of an AI service: subject and sky cutout, object and blemish
 * removal, manual cutting and refinement, smart erase, sky replacement and cartoon styling.
 * Several operations come in two forms, an RxJava Observable and a suspend function returning a
 * nullable Bitmap, so callers can use either streams or coroutines. Cutout models are initialized
 * and queried by an Int model type.
 */
package com.sysalor.component.service.aiservice

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect
import com.sysalor.aiservice.bean.AiServiceOptions
import io.reactivex.Observable
import io.reactivex.Single

interface AIService {
    fun initialize(cutoutModelType: Int, modelLocalPath: String?): Boolean

    fun isInitialized(cutoutModelType: Int): Boolean

    /**
     * 智能消除
     */
    fun smartErase(
        bitmap: Bitmap,
        color: Int,
        x: Float,
        y: Float,
        radius: Int,
        innerRadius: Int,
        diff: Int
    )

    /**
     * 创意抠图
     */
    fun serviceCutout(bitmap: Bitmap): Observable<Bitmap>

    /**
     * Coroutine counterpart of serviceCutout; the result is nullable, so callers must handle a
     * missing Bitmap.
     */
    suspend fun serviceCutoutImage(bitmap: Bitmap): Bitmap?

    /**
     * 本地CutoutImage
     */
    fun localCutoutImage(bitmap: Bitmap): Observable<Bitmap>

    suspend fun localCutoutKt(bitmap: Bitmap): Bitmap?

    /**
     * 本地Cutout天空
     */
    fun localCutoutSky(bitmap: Bitmap): Observable<Bitmap>

    suspend fun localCutSkyKt(bitmap: Bitmap): Bitmap?

    /**
     * 消除瑕疵
     */
    fun blemishRemoval(source: Bitmap, mask: Bitmap): Bitmap

    /**
     * 服务端删除
     */
    fun serviceRemoveObject(source: Bitmap, mask: Bitmap): Observable<Bitmap>

    /**
     * Differs from the Observable overload by its suspend form and the extra AiServiceOptions
     * parameter.
     */
    suspend fun serviceRemoveObject(
        bitmap: Bitmap,
        mask: Bitmap,
        aiServiceOptions: AiServiceOptions
    ): Bitmap?

    /**
     * 本地删除
     */
    fun localRemoveObject(source: Bitmap, mask: Bitmap): Observable<Bitmap>

    suspend fun localRemoveObjectKt(bitmap: Bitmap, mask: Bitmap): Bitmap?

    fun manualCut(source: Bitmap, mask: Bitmap): Observable<Bitmap>

    /**
     * Returns nothing, so any effect can only show through the passed bitmap or other state.
     */
    fun edgeSmooth(bitmap: Bitmap)

    /**
     * This is the only operation here that returns Single rather than Observable.
     */
    fun manualRefine(
        size: Float,
        sourceBitmap: Bitmap,
        trimap: Bitmap,
        path: Path,
        currentBitmap: Bitmap
    ): Single<Bitmap>

    fun getROI(bitmap: Bitmap) : Rect

    /**
     * 替换天空
     */
    suspend fun serviceReplaceSky(bitmap: Bitmap, aiServiceOptions: AiServiceOptions): Bitmap?

    /**
     * 卡通风格化
     */
    suspend fun serviceCartoon(
        bitmap: Bitmap,
        cartoonType: Int,
        aiServiceOptions: AiServiceOptions
    ): Bitmap?
}
