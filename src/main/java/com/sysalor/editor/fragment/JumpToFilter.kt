/*
 * Caches a copy of the editor's first-layer bitmap in BitmapCache. It then opens the filter
 * activity for a result, attaching material data only when the constructor received some.
 */
package com.sysalor.editor.fragment

import android.content.Intent
import com.sysalor.common.util.BitmapUtil
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.activity.FilterActivity
import com.sysalor.editor.cache.BitmapCache

class JumpToFilter(
    val fragment: EditorHomeFragment,
    private val editorMaterialJumpData: EditorMaterialJumpData?
) {
    suspend fun execute() {
        val activity = fragment.activity ?: return
        BitmapCache.inputBitmap = BitmapUtil.copy(fragment.editorView?.getLayers()?.get(0)?.bitmap)
        // With material data, the intent is built here under the same MATERIAL_DATA key. Otherwise
        // FilterActivity's shorter overload starts it.
        if (editorMaterialJumpData != null) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("MATERIAL_DATA", editorMaterialJumpData)
            FilterActivity.startActivityForResult(fragment, intent, EditorHomeFragment.REQUEST_FILTER_IMAGE)
        } else {
            FilterActivity.startActivityForResult(fragment, EditorHomeFragment.REQUEST_FILTER_IMAGE)
        }
    }
}
