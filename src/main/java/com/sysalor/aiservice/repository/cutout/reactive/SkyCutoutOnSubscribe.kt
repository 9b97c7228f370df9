package com.sysalor.aiservice.repository.cutout.reactive

import android.graphics.Bitmap
import com.sysalor.aiservice.repository.cutout.LocalCutoutRepository

/** Emits the local cutout of the sky (model 1, refined), or an error when there is none. */
class SkyCutoutOnSubscribe(repository: LocalCutoutRepository, bitmap: Bitmap) : LocalCutOnSubscribe(repository, bitmap) {
    override fun cut(): Bitmap? = repository.segmentRefined(bitmap)
}
