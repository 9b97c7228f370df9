/*
 * Rebuilds TemplateData from template JSON and picks the LayerData subclass for each array element
 * from its integer layerType. Stored relative paths are turned into absolute ones by prefixing
 * rootPath. Each element is parsed by a fresh Gson rather than the context, so this deserializer
 * is not called again for nested values. An unknown type adds a plain LayerData, so the result
 * keeps the JSON array's length and order. A missing layerData array or layerType value throws,
 * which Template's parse functions catch.
 */
package com.sysalor.editor.view.editor.typeadapter

import com.sysalor.editor.view.editor.layer.data.BackgroundLayerData
import com.sysalor.editor.view.editor.layer.data.ImageLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.NinePatchLayerData
import com.sysalor.editor.view.editor.layer.data.TextLayerData
import com.sysalor.editor.view.editor.template.text.TemplateData
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList

/**
 * 模板数据反序列化者
 * @property rootPath String 文件夹根目录，也就是模板层级绝对路径
 * 例如： 根据参数取得  /storage/emulated/0/EDITOR_DATA/template/aaa
 * 然后把 layer中的相对路径转为绝对  bitmap.png --> /storage/emulated/0/EDITOR_DATA/template/aaa/bitmap.png
 */
class TemplateDeserializer(var rootPath: String) : JsonDeserializer<TemplateData> {
    companion object {

        /**
         * Must match the property name Gson writes for TemplateData.layerData in
         * Template.saveToFile.
         */
        const val FIELD_NAME_LAYER_DATA = "layerData"
        const val FIELD_NAME_LAYER_TYPE = "layerType"
    }

    override fun deserialize(
        element: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TemplateData {
        val data = TemplateData()
        val layerData = ArrayList<LayerData>()
        data.layerData = layerData

        val jsonObject = element.asJsonObject
        // Throws if the key is absent or is not an array, so the whole parse fails.
        val layerDataJson = jsonObject[FIELD_NAME_LAYER_DATA].asJsonArray
        for (e in layerDataJson) {
            val layerDataJsonObject = e.asJsonObject
            val dataType = layerDataJsonObject[FIELD_NAME_LAYER_TYPE].asInt
            // Layer types: 2 text, 1 image, -3 background, -11 nine patch
            when (dataType) {
                2 -> {
                    val textLayerData = Gson().fromJson(layerDataJsonObject, TextLayerData::class.java)
                    // For text layers only the mask and font paths are resolved; bitmap and
                    // sourceBitmap stay relative.
                    textLayerData.maskBitmap = "$rootPath${File.separator}${textLayerData.maskBitmap}"
                    textLayerData.typefaceFData.resourcePath = "$rootPath${File.separator}${textLayerData.typefaceFData.resourcePath}"
                    // Forces storage-file loading, matching the type Template.saveToFile records
                    // for copied fonts.
                    textLayerData.typefaceFData.resourceType = 1
                    layerData.add(textLayerData)
                }
                1 -> {
                    val imageLayerData = Gson().fromJson(layerDataJsonObject, ImageLayerData::class.java)
                    // For image layers only bitmap is resolved; mask and source paths stay
                    // relative.
                    imageLayerData.bitmap = "$rootPath${File.separator}${imageLayerData.bitmap}"
                    layerData.add(imageLayerData)
                }
                -3 -> {
                    val backgroundLayerData = Gson().fromJson(layerDataJsonObject, BackgroundLayerData::class.java)
                    // Background maskBitmap, source and current bitmaps are all resolved.
                    backgroundLayerData.maskBitmap = "$rootPath${File.separator}${backgroundLayerData.maskBitmap}"
                    backgroundLayerData.sourceBitmap = "$rootPath${File.separator}${backgroundLayerData.sourceBitmap}"
                    backgroundLayerData.bitmap = "$rootPath${File.separator}${backgroundLayerData.bitmap}"
                    layerData.add(backgroundLayerData)
                }
                -11 -> {
                    val ninePatchLayerData = Gson().fromJson(layerDataJsonObject, NinePatchLayerData::class.java)
                    // For nine-patch layers only bitmap is resolved.
                    ninePatchLayerData.bitmap = "$rootPath${File.separator}${ninePatchLayerData.bitmap}"
                    layerData.add(ninePatchLayerData)
                }
                else -> {
                    // A placeholder keeps the list positions aligned with the JSON array.
                    layerData.add(LayerData())
                }
            }
        }

        return data
    }

}
