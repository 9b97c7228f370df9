/*
 * Loads the watermark config off the main thread, waits 200 ms, then adds a watermark layer when
 * the config asks for one. Afterwards it puts the selection back on the topmost clipboard layer.
 */
package com.sysalor.editor.activity

import com.sysalor.editor.view.editor.layer.ClipboardLayer
import com.sysalor.editor.view.editor.layer.WatermarkLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun ReplaceBgActivity.initWatermarkConfig() {
    val watermarkConfig = withContext(Dispatchers.IO) {
        loadWatermarkConfig()
    }

    delay(200)

    if (watermarkConfig.showEditorWatermark) {
        editorView?.let {
            // With no watermarkIcon, no layer is built, but the clipboard reselection and refresh
            // still run.
            val watermarkLayer = watermarkConfig.watermarkIcon?.let { resId ->
                WatermarkLayer(it, resId).init()
            }

            watermarkLayer?.let { layer ->
                it.addLayer(layer)
            }

            var layer: ClipboardLayer? = null
            // The loop scans from the end of the layer list, so the last ClipboardLayer in the
            // list wins; with none, the selection is left unchanged.
            for (index in it.getLayers().size - 1 downTo 0) {
                if (it.getLayers()[index] is ClipboardLayer) {
                    layer = it.getLayers()[index] as ClipboardLayer
                    break
                }
            }
            layer?.let { layerTemp ->
                it.selectLayer(layerTemp)
            }

            // The delete control is enabled only after reselection; a null watermarkLayer skips
            // this.
            watermarkLayer?.isShowDelete = true
            it.refresh()
        }
    }
}
