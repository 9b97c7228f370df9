/*
 * Builds the editor's layers for a loaded bitmap: a background layer, plus a watermark layer when
 * the IO-loaded config enables it and has an icon. It then notifies the layer listener, hides
 * loading and lets the editor fragment act on intent data; any throw tears the editor down and
 * finishes the activity.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.R
import com.sysalor.editor.fragment.EditorHomeFragment
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.WatermarkLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EditorActivity.initWatermarkLayers(bitmap: Bitmap) {
    val editorView = editorView ?: return
    try {
        val watermarkConfig = withContext(Dispatchers.IO) { loadWatermarkConfig() }

        val backgroundLayer = BackgroundLayer(editorView, bitmap).init()
        editorView.addLayer(backgroundLayer)

        if (watermarkConfig.showEditorWatermark) {
            watermarkConfig.watermarkIcon?.let { icon ->
                val watermarkBitmap = icon.copy(icon.config, true)
                WatermarkLayer(editorView, watermarkBitmap).init()
            }?.also { watermarkLayer ->
                editorView.addLayer(watermarkLayer)
            }
            editorView.refresh()
        }

        editorView.getOnLayerAddListener()?.invoke(backgroundLayer)

        showLoading(false)
        // A fragment that is not an EditorHomeFragment throws here and lands in the catch.
        val fragment = supportFragmentManager.findFragmentById(R.id.frag_editor)
        if (fragment != null) {
            (fragment as EditorHomeFragment).getIntentDataJumpToFunction()
        }

    } catch (e: Throwable) {
        e.printStackTrace()
        showLoading(false)
        this.editorView?.release(false)
        BitmapUtil.recycle(bitmap)
        findViewById<FrameLayout>(R.id.fl_editor).removeAllViews()
        this.editorView = null
        finish()
    }

    // Runs after both the success and failure paths.
    loadBannerAd(findViewById<LinearLayout>(R.id.ll_ad_content))
}
