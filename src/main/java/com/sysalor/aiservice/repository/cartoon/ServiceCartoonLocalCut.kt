/*
 * Holds one bitmap as a no-argument function that returns an Observable of the cut result from
 * LocalCutoutRepository.INSTANCE.localCut when invoked.
 */
package com.sysalor.aiservice.repository.cartoon

import android.graphics.Bitmap
import com.sysalor.aiservice.repository.cutout.LocalCutoutRepository
import io.reactivex.Observable

internal class ServiceCartoonLocalCut(private val bitmap: Bitmap) : () -> Observable<Bitmap> {

    /**
     * Each invocation calls localCut again with the same stored bitmap.
     */
    override fun invoke(): Observable<Bitmap> =
        LocalCutoutRepository.INSTANCE.localCut(bitmap)

}
