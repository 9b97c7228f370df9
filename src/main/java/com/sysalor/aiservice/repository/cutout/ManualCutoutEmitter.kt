/*
 * Turns the repository's manual cutout into an Observable source. It emits one bitmap and
 * completes, or it errors when manualCutout returns null.
 */
package com.sysalor.aiservice.repository.cutout

import android.content.Context
import android.graphics.Bitmap
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Emits the manual cutout (from the trimap) of the picture, or an error when it fails. */
class ManualCutoutEmitter(
    private val repository: CutoutRepository,
    private val context: Context,
    private val selectedBitmap: Bitmap,
    private val trimap: Bitmap,
) : ObservableOnSubscribe<Bitmap> {
    override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
        val result = repository.manualCutout(context, selectedBitmap, trimap)
        // When the subscriber is gone, the finished cutout is dropped without any signal.
        if (emitter.isDisposed) return
        if (result == null) {
            emitter.onError(IllegalStateException("manual cutout failed"))
        } else {
            emitter.onNext(result)
            emitter.onComplete()
        }
    }
}
