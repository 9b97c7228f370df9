/*
 * Thin view model that forwards sky-replacement work to a repository singleton and an AI service
 * wrapper and keeps no state of its own. Material pages, downloads and per-item configuration come
 * back as RxJava Observables. Bitmap replacement and local model setup are suspend functions.
 * useLocalModelInitialized loads the model from a fixed file under the app's downloads directory
 * and reports whether the service then counts as initialized.
 */
package com.sysalor.editor.replacesky.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.common.BaseContext
import com.sysalor.common.util.EnvironmentUtil
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean
import com.sysalor.editor.replacesky.bean.ReplaceSkyConfig
import com.sysalor.editor.replacesky.repository.ReplaceSkyRepository
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ReplaceSkyViewModel(application: Application) : AndroidViewModel(application) {

    fun getMaterial(pageNo: Int): Observable<MutableList<ReplaceSkyBean>> =
        ReplaceSkyRepository.INSTANCE.serviceMaterial(pageNo)

    fun download(bean: ReplaceSkyBean): Observable<Int> = ReplaceSkyRepository.INSTANCE.download(bean)

    /**
     * Suspends until the wrapper returns, and a null Bitmap is passed straight through to the
     * caller.
     */
    suspend fun replaceSkyKt(bitmap: Bitmap, aiServiceOptions: AiServiceOptions): Bitmap? =
        AIServiceWrap.replaceSkyKt(bitmap, aiServiceOptions)

    fun getSkyConfig(replaceSkyBean: ReplaceSkyBean): Observable<ReplaceSkyConfig> =
        ReplaceSkyRepository.INSTANCE.getSkyConfig(replaceSkyBean)

    /**
     * Only reads state and loads nothing, so it can be false until useLocalModelInitialized has
     * run.
     */
    fun skyModelIsInitialized(): Boolean {
        return AIServiceWrap.isInitialized(1)
    }

    /**
     * Runs on the IO dispatcher because it builds a storage path and loads a model file. The
     * returned flag is read again from isInitialized instead of being taken from initialize.
     */
    suspend fun useLocalModelInitialized(): Boolean = withContext(Dispatchers.IO) {
        val skyStr = buildString {
            // If the directory lookup returns null, append writes the text "null", so the path
            // becomes null/model/model_sky.tflite.
            append(
                EnvironmentUtil.getInternalStorageDirectory(
                    BaseContext.instance.context,
                    Environment.DIRECTORY_DOWNLOADS
                )?.absolutePath
            )
            append(File.separator)
            append("model")
            append(File.separator)
            append("model_sky.tflite")
        }
        AIServiceWrap.initialize(1, skyStr)
        return@withContext AIServiceWrap.isInitialized(1)
    }
}
