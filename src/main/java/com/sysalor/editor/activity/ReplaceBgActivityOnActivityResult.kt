/*
 * Handles a picked background image. It decodes the URI on the IO dispatcher with its orientation
 * corrected and adds the result as a selected clipboard layer with delete hidden.
 */
package com.sysalor.editor.activity

import android.content.Intent
import com.sysalor.common.analytics.clearMaterialAnalRecord
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.view.editor.layer.ClipboardLayer
import com.sysalor.material.util.MaterialCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReplaceBgActivity.handleBackgroundResult(data: Intent) {
    clearMaterialAnalRecord(MaterialCategory.Background.name)
    val bitmap = withContext(Dispatchers.IO) {
        BitmapUtil.decodeUriAndCorrectDirection(this@handleBackgroundResult, data.data)
    }
    // A null decode result adds nothing; a null editorView throws at the !! below.
    bitmap?.let {
        val layer = ClipboardLayer(editorView!!, it).init()
        layer.isShowDelete = false
        editorView?.addLayer(layer)
        updateLayersDelete()
        editorView?.selectLayer(layer)
        // Layer 0's source bitmap, the background, is passed to colorTransfer.
        editorView?.getLayers()?.get(0)?.sourceBitmap?.let { bitmap ->
            colorTransfer(bitmap)
        }
    }
}
