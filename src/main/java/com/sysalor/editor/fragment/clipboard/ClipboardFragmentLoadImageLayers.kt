/*
 * Decodes each URI into a size-bounded bitmap and adds it to the editor as an image layer.
 */
package com.sysalor.editor.fragment.clipboard

import android.net.Uri
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.view.editor.layer.CImageLayer
import kotlin.math.max

internal fun ClipboardFragment.loadImageLayers(imageList: List<Uri>?) {
    val editorView = editorView ?: return
    // New layers take z-indexes counting up from one below the current layer count, so with 3
    // layers the URIs get 2, 3 and 4.
    val startZIndex = editorView.getLayers().size - 1

    // The bound is a fifth of the larger screen side in both directions, so a 1080 by 2400 screen
    // gives 2400 / 5 = 480 px.
    imageList?.forEachIndexed { index, data ->
        val maxSize = max(
            DimenUtil.getWidthInPx(requireContext()),
            DimenUtil.getHeightInPx(requireContext())
        ) / 5f
        val bitmap = BitmapUtil.decodeUriAndCorrectDirection(
            requireContext(),
            data,
            maxSize.toInt(),
            maxSize.toInt()
        )
        editorView.addLayer(CImageLayer(editorView, bitmap).init(startZIndex + index))
    }
}
