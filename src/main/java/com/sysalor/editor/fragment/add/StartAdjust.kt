/*
 * Hands layer 1's source bitmap and adjust parameters to AdjustActivity through static caches, not
 * the intent, then starts it for a result under request code 2001.
 */
package com.sysalor.editor.fragment.add

import android.content.Intent
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.activity.AdjustActivity
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.cache.ParamsCache

internal fun AddFragment.startAdjust() {
    currentFun = 1
    // Takes sourceBitmap, whereas crop and filter take bitmap.
    BitmapCache.inputBitmap = BitmapUtil.copy(editorView?.getLayer(1)?.sourceBitmap)

    ParamsCache.adjustParams = editorView?.getLayer(1)?.adjustParams

    val adjustIntent = Intent(requireContext(), AdjustActivity::class.java)
    adjustIntent.putExtra("level", 1)
    AdjustActivity.startActivityForResult(this, adjustIntent, 2001)
}
