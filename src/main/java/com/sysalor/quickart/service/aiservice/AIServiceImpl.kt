/*
 * Implements the AIService interface and sends each image request either to on-device code (the
 * CutOutModel instances, the cutout repositories and AIServiceLib.localAiService) or to the remote
 * AIServiceLib.energyService. The Observable and Single variants hand back the stream from the
 * delegate unchanged. The suspend remote variants check errorCode, decode the result file at
 * contentPath, delete that file and usually scale the image to the input's size. On failure,
 * cutout and object removal fall back to their local versions, while sky replacement and cartoon
 * return null.
 */
package com.sysalor.quickart.service.aiservice

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ErrorCode
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.cutout.CutoutRepository
import com.sysalor.aiservice.repository.cutout.LocalCutoutRepository
import com.sysalor.aiservice.repository.cutout.ServiceCutoutRepository
import com.sysalor.aiservice.util.CutoutBitmapUtil
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.component.service.aiservice.AIService
import com.sysalor.quickart.App
import com.google.auto.service.AutoService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.reactivex.Observable
import io.reactivex.Single
import org.wysaid.myUtils.CutOutModel
import org.wysaid.myUtils.CutOutSkyMobile

/**
 * AutoService generates a META-INF/services entry, so this class can be found through
 * java.util.ServiceLoader as an AIService.
 */
@AutoService(value = [AIService::class])
class AIServiceImpl : AIService {

    /**
     * Returns the model's initialize result; modelLocalPath is read only for type 1.
     */
    override fun initialize(cutoutModelType: Int, modelLocalPath: String?): Boolean {
        return when (cutoutModelType) {
            0 -> {
                CutOutModel.getInstance(cutoutModelType).initialize(AIServiceLib.context)
            }

            // Type 1 is the sky model, which needs its model path before initializing
            1 -> {
                (CutOutModel.getInstance(1) as CutOutSkyMobile)
                    .setModelPath(modelLocalPath)
                    .initialize(AIServiceLib.context)
            }

            else -> {
                // Unsupported types report failure without touching CutOutModel.
                false
            }
        }
    }

    /**
     * Queries the same per-type CutOutModel instance that initialize set up, so both must use the
     * same type number.
     */
    override fun isInitialized(cutoutModelType: Int): Boolean {
        return CutOutModel.getInstance(cutoutModelType).isInitialized
    }

    override fun smartErase(bitmap: Bitmap, color: Int, x: Float, y: Float, radius: Int, innerRadius: Int, diff: Int) {
        CutoutRepository.INSTANCE.smartErase(bitmap, color, x, y, radius, innerRadius, diff)
    }

    override fun getROI(bitmap: Bitmap): Rect {
        return CutoutRepository.INSTANCE.getROI(AIServiceLib.context, bitmap)
    }

    override fun edgeSmooth(bitmap: Bitmap) {
        CutoutRepository.INSTANCE.edgeSmooth(bitmap)
    }

    /**
     * Rx counterpart of localCutoutKt; this one goes through LocalCutoutRepository instead of
     * localAiService.
     */
    override fun localCutoutImage(bitmap: Bitmap): Observable<Bitmap> {
        return LocalCutoutRepository.INSTANCE.localCut(bitmap)
    }

    /**
     * Passes default AiServiceOptions; serviceCutoutImage also uses this as its fallback.
     */
    override suspend fun localCutoutKt(bitmap: Bitmap): Bitmap? {
        return AIServiceLib.localAiService.localCutout(bitmap, AiServiceOptions())
    }

    override suspend fun localCutSkyKt(bitmap: Bitmap): Bitmap? {
        return AIServiceLib.localAiService.localCutoutSky(bitmap, AiServiceOptions())
    }

    override fun localCutoutSky(bitmap: Bitmap): Observable<Bitmap> {
        return LocalCutoutRepository.INSTANCE.cutoutSky(bitmap)
    }

    /**
     * Rx counterpart of localRemoveObjectKt, routed to localInpaint rather than localRemoveObject.
     */
    override fun localRemoveObject(source: Bitmap, mask: Bitmap): Observable<Bitmap> {
        return AIServiceLib.localAiService.localInpaint(source, mask)
    }

    override suspend fun localRemoveObjectKt(bitmap: Bitmap, mask: Bitmap): Bitmap? {
        return AIServiceLib.localAiService.localRemoveObject(bitmap, mask)
    }

    override fun blemishRemoval(source: Bitmap, mask: Bitmap): Bitmap {
        return AIServiceLib.localAiService.blemishRemoval(source, mask)
    }

    override fun manualCut(source: Bitmap, mask: Bitmap): Observable<Bitmap> {
        return AIServiceLib.localAiService.manualCutoutObservable(AIServiceLib.context, source, mask)
    }

    override fun manualRefine(
        size: Float, selectedBitmap: Bitmap, trimap: Bitmap, path: Path, currentBitmap: Bitmap
    ): Single<Bitmap> {
        return CutoutRepository.INSTANCE.manualRefine(AIServiceLib.context, size, selectedBitmap, trimap, path, currentBitmap)
    }

    /**
     * Passes false as the second argument on every call.
     */
    override fun serviceCutout(bitmap: Bitmap): Observable<Bitmap> {
        return ServiceCutoutRepository.INSTANCE.serviceCut(bitmap, false)
    }

    /**
     * The options carry the app's VIP flag followed by seven fixed strings.
     */
    override suspend fun serviceCutoutImage(bitmap: Bitmap): Bitmap? {
        val aiServiceBean = AIServiceLib.energyService.cutoutImage(
            bitmap,
            AiServiceOptions(
                App.getApp().isVip,
                "抠图_成功率_图片上传",
                "抠图_成功率_图片上传成功",
                "抠图_成功率_服务器完成",
                "抠图_成功率_成功",
                "抠图_成功率_超时退出",
                "抠图",
                "抠图_成功率_失败",
            )
        )
        // Falls back to the local cutout when the service fails or its image can't be decoded
        return if (aiServiceBean.errorCode == ErrorCode.SUCCESS) {
            // The decoded result is scaled to the input's width and height, so callers get back
            // the source dimensions; for example, a 512x384 result for a 1024x768 input becomes
            // 1024x768.
            val imageBitmap = BitmapUtil.decodeBitmapFromFile(App.getApp(), aiServiceBean.contentPath)
            // Deletes the file before the null check, so the file is removed even when decoding
            // fails.
            FileUtil.deleteFile(aiServiceBean.contentPath)
            imageBitmap?.let { CutoutBitmapUtil.scaleBitmap(it, bitmap.width, bitmap.height) }
                ?: localCutoutKt(bitmap)
        } else {
            localCutoutKt(bitmap)
        }
    }

    override fun serviceRemoveObject(source: Bitmap, mask: Bitmap): Observable<Bitmap> {
        return AIServiceLib.energyService.inpaintImage(source, mask)
    }

    override suspend fun serviceReplaceSky(bitmap: Bitmap, aiServiceOptions: AiServiceOptions): Bitmap? {
        val aiServiceBean = AIServiceLib.energyService.replaceSkyImage(bitmap, aiServiceOptions)
        // Unlike serviceCutoutImage, this has no local fallback: a failed request or an image that
        // can't be decoded gives null.
        if (aiServiceBean.errorCode == ErrorCode.SUCCESS) {
            // Uses decodeBitmap and scaleXYBitmap, not the decodeBitmapFromFile and scaleBitmap
            // pair that the other service methods use.
            val imageBitmap = BitmapUtil.decodeBitmap(App.getApp(), aiServiceBean.contentPath)
            FileUtil.deleteFile(aiServiceBean.contentPath)
            return imageBitmap?.let { BitmapUtil.scaleXYBitmap(it, bitmap.width, bitmap.height) }
        }
        return null
    }

    override suspend fun serviceRemoveObject(
        bitmap: Bitmap,
        mask: Bitmap,
        aiServiceOptions: AiServiceOptions
    ): Bitmap? {
        return AIServiceLib.energyService.inpaintImage(bitmap, mask, aiServiceOptions).let {
            if (it.errorCode == ErrorCode.SUCCESS) {
                // Decoding runs on Dispatchers.Default, so reading and decoding the file happens
                // off the caller's dispatcher.
                val decodeBitmap = withContext(Dispatchers.Default) {
                    BitmapUtil.decodeBitmapFromFile(AIServiceLib.context, it.contentPath)
                }
                // The temporary result file is deleted only after decoding has finished.
                FileUtil.deleteFile(it.contentPath)
                BitmapUtil.scaleBitmap(decodeBitmap, bitmap.width, bitmap.height)
            } else {
                // On service failure the same bitmap and mask go to the on-device removal.
                localRemoveObjectKt(bitmap, mask)
            }
        }
    }

    override suspend fun serviceCartoon(
        bitmap: Bitmap,
        cartoonType: Int,
        aiServiceOptions: AiServiceOptions
    ): Bitmap? {
        return AIServiceLib.energyService.cartoon(bitmap, cartoonType, aiServiceOptions).let {
            if (it.errorCode == ErrorCode.SUCCESS) {
                // The result keeps its decoded size with no scaling, and the file is deleted in
                // also once decoding returns.
                it.contentPath.let { path ->
                    BitmapUtil.decodeBitmapFromFile(App.getApp(), path).also {
                        FileUtil.deleteFile(path)
                    }
                }
            } else {
                // No local fallback exists for cartoon, so any error code gives null.
                null
            }
        }
    }

}
