/*
 * Implements the AI cutout service, registered under a router path and as an AIConfigService, and
 * connects callers to local cutout, native image helpers, a server cutout pipeline and
 * subscription or permission checks. Local cutout goes to CutoutImageRepository. Server cutout
 * builds an upload URL from the shared ServiceCutoutImageRepository and chains upload, result
 * mapping and download, falling back to the input bitmap on error. The checks read usage counts
 * and timestamps through SPUtil and remote flags through SwitchConfig. Only getServiceCutoutSwitch
 * writes preferences, and it does so before showing the permission dialog.
 */
package com.sysalor.quickart.service.cutout

import io.reactivex.Observable
import io.reactivex.Single

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.alibaba.android.arouter.facade.annotation.Route
import com.sysalor.common.R
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.SPUtil
import com.google.auto.service.AutoService
import com.sysalor.component.service.aiservice.AIConfigService
import com.sysalor.quickart.App
import com.sysalor.quickart.repositorys.CutoutImageRepository
import com.sysalor.quickart.repositorys.coutout.ServiceCutoutImageRepository
import com.sysalor.quickart.firebase.SwitchConfig
import com.sysalor.quickart.repositorys.coutout.CutoutDownloadMapper
import com.sysalor.quickart.repositorys.coutout.CutoutUploadSource
import com.sysalor.quickart.repositorys.coutout.FallbackSupplier
import com.sysalor.quickart.repositorys.coutout.ManualRefineSource
import com.sysalor.quickart.repositorys.coutout.NetParams
import com.sysalor.quickart.repositorys.coutout.ResultMapper
import com.sysalor.quickart.ui.dialog.AiCutoutPermissionDialog
import com.sysalor.quickart.ui.dialog.AiWaitingDialog
import com.hilyfux.iphoto.IphotoManager

import java.util.Locale

import timber.log.Timber

import org.wysaid.nativePort.CGEFaceTracker

@Route(path = "/app/cutoutImage")
@AutoService(AIConfigService::class)
class AiCutoutImageImpl : AIConfigService {
    fun cutoutImage(bitmap: Bitmap): Observable<Bitmap> {
        return CutoutImageRepository.getInstance().cutOutObservable(bitmap)
    }

    /**
     * Coroutine counterpart of cutoutImage; the nullable return lets callers handle a failed
     * cutout without an exception.
     */
    suspend fun cutoutImageKt(bitmap: Bitmap): Bitmap? {
        return CutoutImageRepository.getInstance().cutOutBitmap(bitmap)
    }

    override fun getCutoutImageWaitDialogInstance(
        clickPos: Int,
        onClickCloseListener: () -> Unit,
        dismissListener: () -> Unit
    ): DialogFragment {
        return AiWaitingDialog(clickPos).apply {
            this.onClickCloseListener = View.OnClickListener {
                onClickCloseListener.invoke()
            }
            // isRemoving is true only when the dialog is actually being removed, so a destroy
            // caused by a configuration change does not fire dismissListener.
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && isRemoving) {
                    dismissListener.invoke()
                }
            })
        }
    }

    fun getRoi(context: Context, bitmap: Bitmap): Rect {
        return CGEFaceTracker.createFaceTracker().getROI(context, bitmap)
    }

    fun edgeSmooth(bitmap: Bitmap) {
        IphotoManager.nativeEdgeBlur(bitmap, 15, 9)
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
        // The native call takes radius before the coordinates and innerRadius last; x and y are
        // truncated toward zero by toInt.
        IphotoManager.nativeSmartEreasr(bitmap, color, radius, x.toInt(), y.toInt(), diff, innerRadius)
    }

    fun init(context: Context?) {}

    fun manualRefine(
        smoothRadius: Float,
        selectedBitmap: Bitmap,
        trimap: Bitmap,
        path: Path,
        currentBitmap: Bitmap
    ): Single<Bitmap> {
        // Nothing runs until subscription; ManualRefineSource then does the work on the
        // subscriber's thread.
        return Single.create(ManualRefineSource(selectedBitmap, trimap, currentBitmap, smoothRadius, path))
    }

    override fun needShowCutoutImageSubVip(): Boolean {
        var needShowSubDialog = false
        //是否是订阅用户
        val isSubVip = App.getApp().isVip
        // VIP users never get the prompt; for others the stored use count matters only if the last
        // recorded use is today.
        if (!isSubVip) {
            val sp = SPUtil.getSP("sp_use_service_coutout_image_nums", 0)
            val isToday = DateUtil.isToday(SPUtil.getSP("sp_last_use_coutout_time", ""))
            if (isToday) {
                // Prompts on the 1st, 3rd, 5th and 10th use, then on every multiple of 5 above 10:
                // a count of 12 gives false, and 15 gives true.
                if (sp == 1 || sp == 3 || sp == 5 || sp == 10 || (sp > 10 && (sp % 5 == 0))) {
                    needShowSubDialog = true
                }
            }
        }
        return needShowSubDialog
    }

    fun serviceAiCutoutImage(bitmap: Bitmap): Observable<Bitmap> {
        // CutoutDownloadMapper receives this same singleton, so the counter is zeroed here to
        // start each new server request at zero.
        ServiceCutoutImageRepository.instance.requestCount = 0
        val isVip = App.getApp().isVip
        // The upload endpoint suffix is chosen by VIP status.
        val uploadUrl =
            ServiceCutoutImageRepository.instance.uploadUrl + if (isVip) {
                "77"
            } else {
                "10"
            }

        val params = hashMapOf<String, String>()
        NetParams.addParams(params)

        App.getApp().analysis(R.string.anal_upload_cutout_image)

        Timber.d("使用服务器抠图")
        // Upload emits a raw result, ResultMapper turns it into a downloadable result, and
        // CutoutDownloadMapper fetches the cut bitmap; any error in the chain emits the original
        // bitmap instead.
        return Observable.create(CutoutUploadSource(bitmap, params, uploadUrl))
            .flatMap(ResultMapper.mapper)
            .flatMap(CutoutDownloadMapper(ServiceCutoutImageRepository.instance, bitmap))
            //如果失败取传过来的bitmap
            .onErrorResumeNext(
                FallbackSupplier(bitmap)
            )
    }


    override fun getServiceCutoutSwitch(fragmentManager: FragmentManager, btnId: Int, request: (Boolean) -> Unit) {
        val isOpenAICutout =
            SwitchConfig.instance.getBoolean("ThirdPartyCutOutSwitch", false)
        // With the cutout switch off the answer is false; with authorization not required it is
        // true without asking; otherwise stored consent and the daily prompt limit decide.
        when {
            !isOpenAICutout -> {
                request.invoke(false)
            }
            !SwitchConfig.instance.getBoolean("AICutOutUserAuthorizationSwitch", false) -> {
                request.invoke(true)
            }
            else -> {
                val hasShowAICutoutService =
                    SPUtil.getSP("sp_has_show_ai_cutout_service", false)
                // The timestamp key is prefixed with btnId, so the once-a-day prompt limit is kept
                // separately for each button.
                val showAiCutoutTime = SPUtil.getSP("$btnId" + "sp_show_ai_cutout_time", 0L)
                val openAiCutoutService =
                    SPUtil.getSP("sp_open_ai_cutout_service", false)
                when {
                    openAiCutoutService -> {
                        request.invoke(true)
                    }
                    // If the dialog was already shown today for this button, the request is denied
                    // without asking again.
                    DateUtil.isToday(showAiCutoutTime, Locale.getDefault()) -> {
                        request.invoke(false)
                    }
                    else -> {
                        // Both preferences are written before the dialog appears, so dismissing it
                        // still counts as today's prompt; the user's choice reaches request
                        // through resultCallback.
                        SPUtil.setSP("sp_has_show_ai_cutout_service", true)
                        SPUtil.setSP(
                            "$btnId" + "sp_show_ai_cutout_time",
                            System.currentTimeMillis()
                        )
                        AiCutoutPermissionDialog().apply { resultCallback = request }.show(fragmentManager)
                    }
                }
            }
        }
    }
}
