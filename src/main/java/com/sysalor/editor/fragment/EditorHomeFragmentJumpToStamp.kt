/*
 * Saves the editor's first layer to internal storage and, if that works, opens the clone stamp
 * screen for a result, then hides the loading indicator.
 */
package com.sysalor.editor.fragment

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.saveImageToInternalDirectory
import com.sysalor.component.service.removebrush.wrap.RemoveBrushServiceWrap
import com.sysalor.editor.activity.EditorActivity

suspend fun EditorHomeFragment.jumpToStamp() {
    (activity as? EditorActivity)?.apply {
        showLoading(true)
        val bitmap = BitmapUtil.copy(editorView?.getLayers()?.get(0)?.bitmap)
        val image = saveImageToInternalDirectory(requireContext(), bitmap)
        if (null != image) {
            // Request code 1031 is a literal here, so result handling must compare against this
            // same number.
            RemoveBrushServiceWrap.startCloneStampActivityForResult(this@jumpToStamp, image, 1031)
        }
        showLoading(false)
    }
}
