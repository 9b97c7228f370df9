package com.sysalor.aiservice.repository.cutout.reactive

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.repository.cutout.CutoutSuccessAction
import com.sysalor.aiservice.repository.cutout.ServiceCutoutRepository
import com.sysalor.aiservice.util.CutoutAppUtil
import com.sysalor.aiservice.util.CutoutBitmapUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * Downloads the result at the link, decodes it at the source picture's size and emits it; the
 * downloaded file is deleted once decoded.
 */
class CutoutBitmapMapper(
    private val bitmap: Bitmap,
    private val repository: ServiceCutoutRepository,
    private val start: Long,
) : Function<String, ObservableSource<Bitmap>> {

    override fun apply(url: String): ObservableSource<Bitmap> {
        val result = downloadBitmap(url, bitmap.width, bitmap.height)
            ?: return Observable.error(IllegalStateException("result can't be had: $url"))
        repository.progress = 100
        CutoutSuccessAction(start).invoke()
        return Observable.just(result)
    }

    companion object {
        /** The picture at [url], scaled to width x height, or null. */
        fun downloadBitmap(url: String, width: Int, height: Int): Bitmap? {
            val path = runBlocking { ServiceApis.downloadFile(url, CutoutAppUtil.getUrlFileName(url) ?: "") } ?: return null
            val decoded = BitmapFactory.decodeFile(path)
            File(path).delete()
            return decoded?.let { CutoutBitmapUtil.scaleBitmap(it, width, height) }
        }
    }
}
