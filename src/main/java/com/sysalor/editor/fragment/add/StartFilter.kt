/*
 * Hands layer 1's bitmap to FilterActivity through BitmapCache, then starts it for a result under
 * request code 2002.
 */
package com.sysalor.editor.fragment.add

import android.content.Intent
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.activity.FilterActivity
import com.sysalor.editor.cache.BitmapCache

internal fun AddFragment.startFilter() {
    // Each launcher sets its own currentFun value before starting: crop 0, adjust 1, filter 2.
    currentFun = 2
    BitmapCache.inputBitmap = BitmapUtil.copy(editorView?.getLayer(1)?.bitmap)

    val effectIntent = Intent(requireContext(), FilterActivity::class.java)
    effectIntent.putExtra("level", 1)
    FilterActivity.startActivityForResult(this, effectIntent, 2002)
}
