package com.sysalor.aiservice.repository.cutout.reactive

import android.graphics.Bitmap
import com.sysalor.aiservice.repository.cutout.CutoutFallbackAction
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/** On any failure of the server's cutout, the local cutout of the same picture. */
class FallbackToLocalCut(private val bitmap: Bitmap) : Function<Throwable, ObservableSource<Bitmap>> {
    override fun apply(error: Throwable): ObservableSource<Bitmap> = CutoutFallbackAction(bitmap).invoke()
}
