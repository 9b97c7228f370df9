/*
 * Caches a copy of the editor's first-layer bitmap in BitmapCache, then starts the graffiti
 * activity for a result under REQUEST_GRAFFITI. It returns early if the fragment has no activity.
 */
package com.sysalor.editor.fragment

import android.content.Intent
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.activity.GraffitiActivity
import com.sysalor.editor.cache.BitmapCache

class JumpToGraffiti(val fragment: EditorHomeFragment) {
    suspend fun execute() {
        val activity = fragment.activity ?: return
        BitmapCache.inputBitmap = BitmapUtil.copy(fragment.editorView?.getLayers()?.get(0)?.bitmap)
        val intent = Intent(activity, GraffitiActivity::class.java)
        GraffitiActivity.startActivityForResult(fragment, intent, EditorHomeFragment.REQUEST_GRAFFITI)
    }
}
