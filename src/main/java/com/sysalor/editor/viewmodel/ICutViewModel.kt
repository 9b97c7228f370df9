/*
 * Wraps the AIServiceWrap cutout calls so screens can cut a subject out of a bitmap on a server,
 * on the device, or along a user's lasso. The class is open so that editor view models such as
 * AtmosphereViewModel can inherit these calls.
 */
package com.sysalor.editor.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.editor.view.doodle.DoodleView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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

    /**
     * The cutout screen's cut: along the lasso's traces when [isLasso], else the automatic one.
     */
    suspend fun cutoutImage(source: Bitmap?, doodleView: DoodleView?, isLasso: Boolean): Bitmap? {
        // A null source returns null before the doodle view is read or cleared.
        source ?: return null
        if (!isLasso) return tlSmartCut(source)
        // The traces must be read before clearCutoutTrace wipes them. A missing view or trace
        // bitmap returns null, and the drawing is left as it is.
        val traces = doodleView?.tracesBitmap ?: return null
        doodleView.clearCutoutTrace()
        return withContext(Dispatchers.IO) {
            // blockingFirst holds the thread until the first emission, which is why this runs on
            // the IO dispatcher.
            AIServiceWrap.manualCut(source, traces).blockingFirst(null)
        }
    }
}
