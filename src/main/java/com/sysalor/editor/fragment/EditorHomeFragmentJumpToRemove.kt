/*
 * Takes the bitmap of the editor's first layer, saves it to internal storage and opens the
 * remove-brush screen for a result, with a loading indicator shown during the work.
 */
package com.sysalor.editor.fragment

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.saveImageToInternalDirectory
import com.sysalor.component.service.removebrush.wrap.RemoveBrushServiceWrap
import com.sysalor.editor.activity.EditorActivity

suspend fun EditorHomeFragment.jumpToRemove() {
    (activity as? EditorActivity)?.apply {
        showLoading(true)
        val bitmap = BitmapUtil.copy(editorView?.getLayers()?.get(0)?.bitmap)
        val image = saveImageToInternalDirectory(requireContext(), bitmap)
        // When saving returns null, no screen opens, but the indicator is still hidden below.
        if (null != image) {
            RemoveBrushServiceWrap.startRemoveBrushActivityForResult(this@jumpToRemove, image, EditorHomeFragment.REQUEST_REMOVE_BRUSH_IMAGE)
        }
        showLoading(false)
    }
}
