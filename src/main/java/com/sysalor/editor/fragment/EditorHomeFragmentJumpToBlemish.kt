/*
 * Saves a copy of the first layer's bitmap to internal storage and opens the blemish brush screen
 * with the saved result, showing loading while it works.
 */
package com.sysalor.editor.fragment

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.saveImageToInternalDirectory
import com.sysalor.component.service.removebrush.wrap.RemoveBrushServiceWrap
import com.sysalor.editor.activity.EditorActivity

/**
 * 跳转祛斑
 */
fun EditorHomeFragment.jumpToBlemish() {
    val hostActivity = activity
    (hostActivity as? EditorActivity)?.apply {
        this.showLoading(true)
        val bitmap = BitmapUtil.copy(this@jumpToBlemish.editorView?.getLayers()?.get(0)?.bitmap)
        // If saving returns null, no screen is opened.
        saveImageToInternalDirectory(this@jumpToBlemish.requireContext(), bitmap)?.run {
            RemoveBrushServiceWrap.startBlemishActivityForResult(this@jumpToBlemish, this, 1032)
        }

        // Loading is hidden right after the launch call, whether or not saving succeeded.
        this.showLoading(false)
    }
}
