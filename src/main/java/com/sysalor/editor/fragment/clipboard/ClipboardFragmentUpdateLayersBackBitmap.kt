/*
 * Shows a loading view, then on the IO dispatcher styles every CImageLayer in the list from the
 * chosen outline item. It also stores that style in the fragment's layerBgColor and layerBgBitmap.
 * Finally it pauses, refreshes the editor and hides the loader.
 */
package com.sysalor.editor.fragment.clipboard

import android.graphics.Color
import android.view.View
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.OutlineItemBean
import com.sysalor.editor.view.editor.layer.CImageLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.util.EditorUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 更新图层的背景图片
 */
internal suspend fun ClipboardFragment.updateLayersBackBitmap(
    list: List<Layer>,
    item: OutlineItemBean
) {
    view?.findViewById<View>(R.id.view_loading)?.visibility = View.VISIBLE
    withContext(Dispatchers.IO) {
        for (element in list) {
            if (element is CImageLayer) {
                // Type 2 sets a pattern background, and type 3 resets to plain white. Any other
                // type leaves the layer unchanged.
                when (item.itemType) {
                    2 -> {
                        element.bgColor = item.defaultColor
                        val bgW = 50
                        val r: Float =
                            element.locationRect.width() / element.locationRect.height()
                        // This keeps the layer's aspect ratio at a width of 300. For example, a
                        // 200x100 rect gives r = 2 and bgH = 150.
                        val bgH: Int = (300 / r).toInt()
                        val srcBitmapTmp = BitmapUtil.decodeResource(
                            requireContext(),
                            item.elementResId,
                            bgW,
                            bgW
                        )
                        // The 50x50 tile is stretched to a height of bgH/6, and fillBitmap then
                        // builds a 300 by bgH bitmap from it.
                        val newBitmap = BitmapUtil.scaleBitmap(srcBitmapTmp, bgW, bgH / 6)
                        element.bgBitmap = EditorUtil.fillBitmap(newBitmap, 300, bgH)
                        layerBgColor = item.defaultColor
                        layerBgBitmap = element.bgBitmap
                    }
                    3 -> {
                        element.bgColor = Color.WHITE
                        layerBgColor = Color.WHITE
                        element.bgBitmap = null
                        layerBgBitmap = null
                    }
                }
            }
        }
    }
    // The loading view stays visible through this pause.
    delay(500L)
    editorView?.refresh()
    view?.findViewById<View>(R.id.view_loading)?.visibility = View.GONE
}
