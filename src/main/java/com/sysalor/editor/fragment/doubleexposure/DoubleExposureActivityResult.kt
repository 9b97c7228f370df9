package com.sysalor.editor.fragment.doubleexposure

import android.content.Context
import android.net.Uri
import com.sysalor.common.util.BitmapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Decodes the picked image on the IO dispatcher, then uses it as the material bitmap. */
suspend fun DoubleExposureFragment.decodeActivityResultUri(cx: Context, uri: Uri) {
    val bitmap = withContext(Dispatchers.IO) {
        BitmapUtil.decodeUri(cx, uri)
    }
    // A failed decode yields null and leaves the current material and adapter selection untouched.
    if (bitmap != null) {
        updateMaterialBitmap(bitmap)
        materialAdapter?.resetAllSelect()
    }
}
