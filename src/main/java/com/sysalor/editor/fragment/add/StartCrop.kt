/*
 * Hands layer 1's bitmap to CropActivity through BitmapCache, then starts it for a result under
 * request code 2003.
 */
package com.sysalor.editor.fragment.add

import android.content.Intent
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.activity.CropActivity
import com.sysalor.editor.cache.BitmapCache

internal fun AddFragment.startCrop() {
    currentFun = 0
    BitmapCache.inputBitmap = BitmapUtil.copy(editorView?.getLayer(1)?.bitmap)

    val cropIntent = Intent(requireContext(), CropActivity::class.java)
    // Crop passes level 2; adjust and filter pass 1.
    cropIntent.putExtra("level", 2)
    CropActivity.startActivityForResult(this, cropIntent, 2003)
}
