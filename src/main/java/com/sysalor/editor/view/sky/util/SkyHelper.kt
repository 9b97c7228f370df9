/*
 * Keeps a mutable ARGB_8888 copy of the input bitmap inside a GL image, with one lookup filter
 * attached at construction. bitmapWithApplyFilter sets the lookup table at full intensity and
 * renders through glImage.save(). release() recycles the copy.
 */
package com.sysalor.editor.view.sky.util

import android.content.Context
import android.graphics.Bitmap

import com.hilyfux.gles.GLImage
import com.hilyfux.gles.filter.GLLookupFilter00

class SkyHelper(context: Context, bitmap: Bitmap) {
    var context: Context = context
    private val sourceBitmap: Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    private val glImage = GLImage(this.context).apply {
        setImage(sourceBitmap)
    }
    private val lookupFilter = GLLookupFilter00().apply {
        glImage.setFilter(this)
    }

    fun bitmapWithApplyFilter(lookupTable: Bitmap?): Bitmap {
        // With no usable table, the internal copy itself is returned, and it becomes unusable
        // after release().
        if (lookupTable == null || lookupTable.isRecycled) {
            return sourceBitmap
        }

        lookupFilter.setBitmap(lookupTable)
        lookupFilter.setIntensity(1f)

        return glImage.save()
    }

    fun release() {
        sourceBitmap.recycle()
    }
}
