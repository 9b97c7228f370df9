/*
 * Supplies a fallback stream: when invoked, it records a cutout-failure event and returns the
 * local segmentation Observable for the same bitmap.
 */
package com.sysalor.aiservice.repository.cutout

import android.graphics.Bitmap
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.util.analysis
import io.reactivex.Observable

class CutoutFallbackAction(val bitmap: Bitmap) : Function0<Observable<Bitmap>> {
    override fun invoke(): Observable<Bitmap> {
        AIServiceLib.context.analysis("抠图失败")
        return LocalCutoutRepository.INSTANCE.localCut(bitmap)
    }
}
