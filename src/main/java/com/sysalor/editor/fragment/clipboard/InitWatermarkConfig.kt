/*
 * Loads the watermark config on the IO dispatcher. When the editor watermark is enabled and
 * editorView exists, it builds an initialised WatermarkLayer from the configured icon and adds it
 * to the editor.
 */
package com.sysalor.editor.fragment.clipboard

import com.sysalor.editor.activity.loadWatermarkConfig

import com.sysalor.editor.view.editor.layer.WatermarkLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ClipboardFragment.initWatermarkConfig() {
    // 在IO线程获取水印配置
    val watermarkConfigBean = withContext(Dispatchers.IO) {
        loadWatermarkConfig()
    }

    if (watermarkConfigBean.showEditorWatermark) {
        // 当前状态下是开启状态
        val stickerView = editorView
        if (stickerView != null) {
            // A null watermarkIcon yields no layer, so nothing is added.
            val watermarkLayer = watermarkConfigBean.watermarkIcon?.let {
                WatermarkLayer(stickerView, it)
            }?.init()

            if (watermarkLayer != null) {
                stickerView.addLayer(watermarkLayer)
            }

            // Refresh runs whether or not a layer was added.
            stickerView.refresh()
        }

    }
}
