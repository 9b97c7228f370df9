/*
 * Delegates to BitmapUtil.scaleToLimit and returns its result.
 */
package com.sysalor.editor.fragment.clipboard

import android.graphics.Bitmap
import com.sysalor.common.util.BitmapUtil

internal fun ClipboardFragment.scaleBitmap(bitmap: Bitmap): Bitmap {
    return BitmapUtil.scaleToLimit(bitmap)
}
