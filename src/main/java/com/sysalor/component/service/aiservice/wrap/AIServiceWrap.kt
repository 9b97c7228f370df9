/*
 * Provides image AI operations (cutout, blemish removal, object removal, sky replacement, cartoon,
 * smart erase) and cutout settings through one object. Each call is forwarded to an AIService or
 * an AIConfigService instance that is looked up once. Either reference may be null, and every
 * method then returns a fallback instead of throwing: the source bitmap, an empty Rect, false,
 * null, an empty or never-finishing stream, or nothing. Callers see a missing service only as a
 * null result or an unchanged bitmap.
 */
package com.sysalor.component.service.aiservice.wrap

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.aiservice.AIConfigService
import com.sysalor.component.service.aiservice.AIService

import io.reactivex.Observable
import io.reactivex.Single

/*服务为空时返回原图或空结果,初始化抠图，去瑕疵等*/
object AIServiceWrap {
    /**
     * Set only in init. While it is null, each method below that uses it takes its fallback path.
     */
    private var service: AIService? = null
    private var configService: AIConfigService? = null

    /**
     * Runs once, on first access to the object, so both lookups finish before any method body
     * runs.
     */
    init {
        service = AutoServiceUtil.load(AIService::class.java)
        configService = AutoServiceUtil.load(AIConfigService::class.java)
    }

    fun initialize(cutoutModelType: Int, modelLocalPath: String?): Boolean {
        return service?.initialize(cutoutModelType, modelLocalPath) ?: false
    }

    fun isInitialized(cutoutModelType: Int): Boolean {
        return service?.isInitialized(cutoutModelType) ?: false
    }


    /**
     * Without a service the same source object comes back, so an unchanged result looks the same
     * as a processed one.
     */
    fun blemishRemoval(source: Bitmap, mask: Bitmap): Bitmap {
        return service?.blemishRemoval(source, mask) ?: source
    }

    /**
     * The fallback Rect has all four sides at 0, so its width() and height() are 0.
     */
    fun getROI(bitmap: Bitmap): Rect {
        return service?.getROI(bitmap) ?: Rect()
    }

    fun inpaint(source: Bitmap, mask: Bitmap): Observable<Bitmap> {
        return service?.localRemoveObject(source, mask) ?: Observable.just(source)
    }

    /*手动精抠--------------------------------------------*/
    fun manualCut(source: Bitmap?, mask: Bitmap?): Observable<Bitmap> {
        // A null source or mask gives an Observable that completes without emitting, the same
        // outcome as a missing service.
        return if (source == null || mask == null) {
            Observable.empty()
        } else service?.manualCut(source, mask) ?: Observable.empty()
    }

    /**
     * The fallback Single.never() neither emits nor errors, so a subscriber without a timeout
     * keeps waiting.
     */
    fun manualRefine(size: Float, selectedBitmap: Bitmap, trimap: Bitmap, path: Path, currentBitmap: Bitmap): Single<Bitmap> {
        return service?.manualRefine(size, selectedBitmap, trimap, path, currentBitmap)
            ?: Single.never()
    }

    fun smartErase(
        bitmap: Bitmap,
        color: Int,
        x: Float,
        y: Float,
        radius: Int,
        innerRadius: Int,
        diff: Int
    ) {
        service?.smartErase(
            bitmap,
            color,
            x,
            y,
            radius,
            innerRadius,
            diff
        )
    }

    fun edgeSmooth(bitmap: Bitmap) {
        service?.edgeSmooth(bitmap)
    }

    //判断是否是VIP功能
    fun needShowCutoutImageSubVip(): Boolean = configService?.needShowCutoutImageSubVip() ?: false

    //弹窗
    fun getCutoutImageWaitDialogInstance(clickPos: Int, function: () -> Unit, dismissListener: () -> Unit): DialogFragment? = configService?.getCutoutImageWaitDialogInstance(clickPos, function, dismissListener)

    //抠图服务开关
    fun getServiceCutoutSwitch(fragmentManager: FragmentManager, clickPos: Int, request: (Boolean) -> Unit): Unit? = configService?.getServiceCutoutSwitch(fragmentManager, clickPos, request)

    /**
     * The field is copied to a local so the smart cast to non-null holds for the call. With no
     * service, null is returned before any work starts.
     */
    suspend fun localRemoveObjectKt(bitmap: Bitmap, mask: Bitmap): Bitmap? {
        val service = this.service ?: return null
        return service.localRemoveObjectKt(bitmap, mask)
    }

    /**
     * Forwards to the same serviceReplaceSky call as the serviceReplaceSky method further down.
     */
    suspend fun replaceSkyKt(bitmap: Bitmap, aiServiceOptions: AiServiceOptions): Bitmap? {
        val service = this.service ?: return null
        return service.serviceReplaceSky(bitmap, aiServiceOptions)
    }


    /*********模块执行抠图*************************************************************************************/
    suspend fun localCutoutKt(bitmap: Bitmap): Bitmap? {
        val service = this.service ?: return null
        return service.localCutoutKt(bitmap)
    }

    suspend fun serviceCutoutImage(bitmap: Bitmap): Bitmap? {
        val service = this.service ?: return null
        return service.serviceCutoutImage(bitmap)
    }

    /**
     * cartoonType is 4 when omitted and is passed through unchanged.
     */
    suspend fun serviceCartoon(bitmap: Bitmap, cartoonType: Int = 4, aiServiceOptions: AiServiceOptions): Bitmap? {
        val service = this.service ?: return null
        return service.serviceCartoon(bitmap, cartoonType, aiServiceOptions)
    }

    suspend fun serviceRemoveObject(bitmap: Bitmap, mask: Bitmap, aiServiceOptions: AiServiceOptions): Bitmap? {
        val service = this.service ?: return null
        return service.serviceRemoveObject(bitmap, mask, aiServiceOptions)
    }

    /**
     * Uses the two-argument serviceRemoveObject that returns an Observable, not the suspend
     * variant above. Without a service, the source is emitted once and the stream completes.
     */
    fun serviceInpaint(source: Bitmap, mask: Bitmap): Observable<Bitmap> {
        return service?.serviceRemoveObject(source, mask) ?: Observable.just(source)
    }

    suspend fun serviceReplaceSky(bitmap: Bitmap, aiServiceOptions: AiServiceOptions): Bitmap? {
        val service = this.service ?: return null
        return service.serviceReplaceSky(bitmap, aiServiceOptions)
    }

    suspend fun localCutSkyKt(bitmap: Bitmap): Bitmap? {
        val service = this.service ?: return null
        return service.localCutSkyKt(bitmap)
    }

}
