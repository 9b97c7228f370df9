package com.sysalor.aiservice.repository.cutout.reactive

import android.graphics.Bitmap
import com.sysalor.aiservice.repository.cutout.LocalCutoutRepository
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Emits the local cutout of the person in the picture, or an error when there is none. */
open class LocalCutOnSubscribe(
    protected val repository: LocalCutoutRepository,
    protected val bitmap: Bitmap,
) : ObservableOnSubscribe<Bitmap> {

    protected open fun cut(): Bitmap? = repository.segmentPerson(bitmap)

    override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
        val result = cut()
        if (emitter.isDisposed) return
        if (result == null) {
            emitter.onError(IllegalStateException("local cutout failed"))
        } else {
            emitter.onNext(result)
            emitter.onComplete()
        }
    }
}
