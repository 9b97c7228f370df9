/*
 * Records one editing step as a list of LayerData snapshots whose bitmaps are written as files
 * under folderPath. transform walks live Layer objects, gives each a subfolder named by its
 * layerName, points the data's bitmap fields at files there, saves them through EditorUtil and
 * appends the data to layersData. draw later turns each stored LayerData back into a Layer and
 * paints it, and equals compares two steps layer by layer, keyed on layer name. layersData is a
 * CopyOnWriteArrayList, so loops over it run on a snapshot even while transform appends.
 */
package com.sysalor.editor.view.editor.step

import android.graphics.Canvas

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.AddLayer
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.CImageLayer
import com.sysalor.editor.view.editor.layer.ClipboardLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.StickerLayer
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.layer.WatermarkLayer
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.EditorUtil

import java.io.File
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

class StepItem(
    /**
     * 每一步对应一级目录
     */
    private var folderPath:String,
    var editorView: EditorView
) {

    /**
     * Grows with every transform call and nothing in this class clears it, so two transform calls
     * on one step keep both batches.
     */
    var layersData = CopyOnWriteArrayList<LayerData>()

    /**
     * Builds a fresh Layer from each LayerData on every call and draws them in list order; the
     * editorView argument is used, not the property.
     */
    fun draw(editorView: EditorView, canvas: Canvas) {
        if (layersData.isEmpty()) return
        for (layerData in layersData) {
            layerData.transform(editorView).draw(canvas)
        }
    }

    /**
     * Not an override of Any.equals. Returns true when either step has no layers, false when sizes
     * differ, else true only if each layer of the other step has an equal layer of the same name
     * here, in any order: other [A, B] against this [B, A] matches.
     */
    fun equals(stepItem: StepItem): Boolean {
        val layersData = stepItem.layersData
        if (layersData.isEmpty()) {
            return true
        }
        val layerSelfList = this.layersData

        if (layerSelfList.isEmpty()) {
            return true
        }

        if (layersData.size != layerSelfList.size) {
            return false
        }

        var result = true
        val layerMap: MutableMap<String, LayerData> = HashMap()
        for (layerData in layersData) {
            layerMap[layerData.layerName] = layerData
        }
        // Keyed by name, so a repeated name keeps the last entry and every same-named layer of the
        // other step is compared against it.
        val layerSelfMap: MutableMap<String, LayerData> = HashMap()
        for (layerData in layerSelfList) {
            layerSelfMap[layerData.layerName] = layerData
        }
        for (layerData in layersData) {
            if (layerSelfMap.containsKey(layerData.layerName)) {
                // Each pass overwrites result, and the break stops at the first mismatch, so the
                // result reflects the first failing layer.
                result = layerData == layerSelfMap[layerData.layerName]
            } else {
                result = false
            }
            if (!result) {
                break
            }
        }
        return result
    }

    /**
     * For each layer: create the folder, build LayerData, set its path fields, then write bitmaps,
     * so every save call receives data whose paths are already set. Paths are
     * folderPath/layerName/file, e.g. "/s/2" and "text1" give "/s/2/text1/mask.png".
     */
    fun transform(layers: CopyOnWriteArrayList<Layer>) {
        for (layer in layers) {
            // 此处通过图层的名字作为二级目录
            val layerPathBasic = folderPath + File.separator + layer.layerName
            val layerFile = File(layerPathBasic)
            // mkdirs also creates any missing parent folders.
            if (!layerFile.exists()) {
                layerFile.mkdirs()
            }
            // All three paths are built for every layer; each branch stores and writes only the
            // files its layer type keeps.
            val maskPath = layerPathBasic + File.separator + MASK_BITMAP_NAME
            val currentPath = layerPathBasic + File.separator + CURRENT_BITMAP_NAME
            val sourcePath = layerPathBasic + File.separator + SOURCE_BITMAP_NAME

            val layerData = layer.transform()
            // The last save argument pairs with the file in every branch: 0 with source.png, 1
            // with current.png, 2 with mask.png.
            if (layer is TextLayer) {
                // Text layers keep only the mask; other path fields stay as layer.transform() left
                // them.
                layerData.maskBitmap = maskPath
                EditorUtil.saveStepItemBitmap(
                    layerData,
                    layer.maskBitmap,
                    maskPath,
                    2
                )
            } else if (layer is CImageLayer) {
                // Image layers keep all three bitmaps.
                layerData.bitmap = currentPath
                layerData.maskBitmap = maskPath
                layerData.sourceBitmap = sourcePath
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.sourceBitmap, sourcePath,
                    0
                )
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.bitmap, currentPath,
                    1
                )
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.maskBitmap, maskPath,
                    2
                )
            } else if (layer is WatermarkLayer) {
                // WatermarkLayerData.transform decodes this current.png path back into a bitmap
                // when the step is drawn.
                layerData.bitmap = currentPath
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.bitmap, currentPath, 1
                )
            } else if (layer is StickerLayer) {
                // Stickers keep current and mask, no source.
                layerData.bitmap = currentPath
                layerData.maskBitmap = maskPath
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.bitmap, currentPath, 1
                )
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.maskBitmap, maskPath,
                    2
                )
            } else if (layer is BackgroundLayer) {
                // Backgrounds keep current and source, no mask.
                layerData.bitmap = currentPath
                layerData.sourceBitmap = sourcePath
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.bitmap, currentPath, 1
                )
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.sourceBitmap, sourcePath, 0
                )
            } else if (layer is AddLayer) {
                // Add layers keep all three bitmaps, written mask first.
                layerData.bitmap = currentPath
                layerData.maskBitmap = maskPath
                layerData.sourceBitmap = sourcePath
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.maskBitmap, maskPath,
                    2
                )
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.bitmap, currentPath,
                    1
                )
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.sourceBitmap, sourcePath,
                    0
                )
            } else if (layer is ClipboardLayer) {
                // Clipboard layers keep only current.png.
                layerData.bitmap = currentPath
                EditorUtil.saveStepItemBitmap(
                    layerData, layer.bitmap, currentPath,
                    1
                )
            }
            // A layer of any other type is still appended, with no path fields set here.
            layersData.add(layerData)
        }
    }

    companion object {
        /**
         * Fixed names inside each layer folder, so two layers sharing a layerName in one step
         * write to the same files.
         */
        const val SOURCE_BITMAP_NAME = "source.png"
        const val CURRENT_BITMAP_NAME = "current.png"
        const val MASK_BITMAP_NAME = "mask.png"
    }
}
