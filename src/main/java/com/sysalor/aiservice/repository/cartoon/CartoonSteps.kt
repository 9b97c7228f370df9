package com.sysalor.aiservice.repository.cartoon

import android.graphics.Bitmap
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AIServiceBean
import com.sysalor.aiservice.repository.cutout.reactive.CutoutBitmapMapper
import com.sysalor.aiservice.repository.cutout.reactive.UploadFunctions
import com.sysalor.aiservice.repository.cutout.reactive.UploadOnSubscribe
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/** Uploads the picture for a cartoon job; emits the server's answer with the job's key. */
class CartoonUploadOnSubscribe(bitmap: Bitmap, url: String) :
    ObservableOnSubscribe<AIServiceBean> by UploadOnSubscribe(bitmap, false, url, AiFunAction.CARTOON)

/** Waits for the cartoon job and emits its result link. */
object CartoonResultFlattener {
    @JvmField
    val INSTANCE = UploadFunctions(AiFunAction.CARTOON)
}

/** Downloads the cartoon at the source's size and emits it; marks the job done. */
class CartoonResultMapper(
    private val bitmap: Bitmap,
    private val repository: ServiceCartoonRepository,
) : Function<String, ObservableSource<Bitmap>> {
    override fun apply(url: String): ObservableSource<Bitmap> {
        val result = CutoutBitmapMapper.downloadBitmap(url, bitmap.width, bitmap.height)
            ?: return Observable.error(IllegalStateException("result can't be had: $url"))
        repository.state = 1
        CartoonProcessSuccess()
        return Observable.just(result)
    }
}

/** On any failure of the cartoon job, the local cutout of the same picture. */
class CartoonOutputFunction(private val bitmap: Bitmap) : Function<Throwable, ObservableSource<Bitmap>> {
    override fun apply(error: Throwable): ObservableSource<Bitmap> = ServiceCartoonLocalCut(bitmap)()
}
