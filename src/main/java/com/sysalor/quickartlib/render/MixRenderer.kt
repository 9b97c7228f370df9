package com.sysalor.quickartlib.render

import android.content.Context
import com.hilyfux.gles.GLImage
import com.hilyfux.gles.filter.GLMultiplyBlendFilter

/**
 * The paper effect's renderer: the photo ([glImage]'s picture) with the paper ([mixFilter]'s
 * picture) laid over it in multiply mode, mixed over the photo by the filter's mix; [GLImage.save]
 * renders it.
 */
class MixRenderer(context: Context) {
    @JvmField
    val glImage = GLImage(context)

    @JvmField
    val mixFilter = GLMultiplyBlendFilter()

    init {
        glImage.setFilter(mixFilter)
    }
}
