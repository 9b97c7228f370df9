package com.sysalor.editor.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap

/**
 * Open so that feature view models such as AtmosphereViewModel inherit both cutout calls. Either
 * call may return null.
 */
open class ICutViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * 服务端抠图
     */
    suspend fun serviceCutout(selectedBitmap: Bitmap): Bitmap? {
        return AIServiceWrap.serviceCutoutImage(selectedBitmap)
    }

    /**
     * 本地抠图
     */
    suspend fun tlSmartCut(selectedBitmap: Bitmap): Bitmap? {
        return AIServiceWrap.localCutoutKt(selectedBitmap)
    }
}
