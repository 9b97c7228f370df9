/*
 * Runs a local cutout on the fragment's source bitmap. When a mask comes back, it is handed to the
 * graffiti layer and the mode icon is shown. When none comes back, the mode hint and icon are
 * hidden instead. The loading view is hidden on both paths.
 */
package com.sysalor.editor.fragment.graffiti

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.editor.R

internal class GraffitiCutoutTask(val fragment: GraffitiFragment) {

    suspend operator fun invoke() {
        // sourceBitmap must be set before this task is invoked.
        val maskBitmap = AIServiceWrap.localCutoutKt(fragment.sourceBitmap!!)
        if (maskBitmap != null) {
            fragment.view?.findViewById<AppCompatImageView?>(R.id.iv_graffiti_mode)?.setVisible(true)
            fragment.graffitiLayer?.let {
                it.maskBitmap = maskBitmap
            }
            fragment.getEditorView()?.refresh()
        } else {
            fragment.view?.findViewById<AppCompatTextView?>(R.id.tv_mode_hint)?.setVisible(false)
            fragment.view?.findViewById<AppCompatImageView?>(R.id.iv_graffiti_mode)?.setVisible(false)
        }
        fragment.view?.findViewById<View?>(R.id.view_loading)?.setVisible(false)
    }
}
