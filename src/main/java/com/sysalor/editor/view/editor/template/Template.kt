/*
 * Saves editor layers as a template folder and loads such folders back as LayerData lists.
 * saveToFile calls transform() on each layer, records its bitmap paths relative to rootPath,
 * copies text fonts into the layer's own subfolder, writes bitmaps for image, background and
 * nine-patch layers, and writes data.json with plain Gson. Both parse functions read that
 * data.json through TemplateDeserializer, which is given the same root so that the relative paths
 * become absolute again. Errors thrown while Gson parses are caught, and the functions then return
 * an empty list.
 */
package com.sysalor.editor.view.editor.template

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.EditorLib
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.ImageLayer
import com.sysalor.editor.view.editor.layer.Layer
import com.sysalor.editor.view.editor.layer.NinePatchLayer
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.TextLayerData
import com.sysalor.editor.view.editor.layer.data.TypefaceFData
import com.sysalor.editor.view.editor.template.text.TemplateData
import com.sysalor.editor.view.editor.typeadapter.TemplateDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.File
import java.util.ArrayList

object Template {

    /**
     * Reads the template from app assets. assetsRootPath is also given to the deserializer, so
     * paths in the result start with it. Only the Gson step is inside the try; an error while
     * reading the file propagates to the caller.
     */
    fun parseAssetsTemplateToLayer(assetsRootPath: String, folderName: String): ArrayList<LayerData> {
        val templateJson = FileUtil.readAssetsFile("${assetsRootPath}${File.separator}$folderName${File.separator}data.json").toString()

        val data: TemplateData
        try {
            val gson = GsonBuilder().registerTypeAdapter(TemplateData::class.java, TemplateDeserializer(assetsRootPath)).create()
            data = gson.fromJson(templateJson, TemplateData::class.java)
        } catch (e: Throwable) {
            // An empty list is returned here, so callers cannot tell a malformed template from one
            // with no layers.
            return TemplateData().layerData
        }

        return data.layerData
    }

    /**
     * Same flow as the assets variant, but data.json is read from storage with readJsonFile.
     */
    fun parseToLayer(rootPath: String, folderName: String): ArrayList<LayerData> {
        val templateJson = FileUtil.readJsonFile("${rootPath}${File.separator}$folderName${File.separator}data.json")

        val data: TemplateData
        try {
            val gson = GsonBuilder().registerTypeAdapter(TemplateData::class.java, TemplateDeserializer(rootPath)).create()
            data = gson.fromJson(templateJson, TemplateData::class.java)
        } catch (e: Throwable) {
            return TemplateData().layerData
        }

        return data.layerData
    }

    fun saveToFile(layers: ArrayList<Layer>, rootPath: String, folderName: String) {
        val templateData = TemplateData()

        // Example: rootPath "/r" and folderName "t1" give "/r/t1", which holds data.json and one
        // subfolder per layer.
        val path = "${rootPath}${File.separator}$folderName"

        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }

        layers.forEach {
            // The subfolder is named after layerName, so two layers with the same name share one
            // folder and overwrite each other's files.
            val layerPath = "${path}${File.separator}${it.layerName}"
            File(layerPath).run {
                if (!exists()) {
                    mkdirs()
                }
            }

            val imagePath = "${layerPath}${File.separator}current.png"
            val data = it.transform()
            // Example: with folderName "t1" and layer "a" this stores "t1/a/current.png". The
            // deserializer later prefixes rootPath, which gives the file written to imagePath.
            // Mask and source names are recorded for every layer, but this method writes only
            // current.png.
            data.bitmap = "${folderName}${File.separator}${it.layerName}${File.separator}current.png"
            data.maskBitmap = "${folderName}${File.separator}${it.layerName}${File.separator}mask.png"
            data.sourceBitmap = "${folderName}${File.separator}${it.layerName}${File.separator}source.png"
            if (it is TextLayer) {
                val layerRelativeRootPath = "$folderName${File.separator}${it.layerName}"
                // For a TextLayer, transform() must return a TextLayerData, or this cast throws.
                data as TextLayerData

                val typefaceId = it.typefaceData.typefaceId
                val resourcePath = it.typefaceData.resourcePath
                // Resource type 0 is an assets font, 1 a font file on storage
                data.typefaceFData =
                    if (resourcePath.isNotEmpty()) {
                        when (it.typefaceData.resourceType) {
                            0 -> {
                                // Uses the second '/'-separated segment of the asset path as the
                                // file name. For example, "fonts/a.ttf" gives "a.ttf". A path with
                                // no '/' throws here.
                                val typefaceName = resourcePath.split("/")[1]

                                FileUtil.copyAssetsFile(
                                    EditorLib.getContext(),
                                    resourcePath,
                                    layerPath,
                                    typefaceName
                                )

                                // The copied font is recorded as type 1, with a path relative to
                                // rootPath that the deserializer makes absolute.
                                TypefaceFData(
                                    "${layerRelativeRootPath}${File.separator}${typefaceName}",
                                    1,
                                    false,
                                    typefaceId
                                )
                            }
                            1 -> {
                                val file = File(resourcePath)
                                if (file.exists() && file.isFile) {
                                    FileUtil.copyFile(
                                        resourcePath,
                                        "${layerPath}${File.separator}${file.name}"
                                    )

                                    TypefaceFData(
                                        "${layerRelativeRootPath}${File.separator}${file.name}",
                                        1,
                                        false,
                                        typefaceId
                                    )
                                } else {
                                    // If the font file is missing, a default TypefaceFData is
                                    // saved, so the layer loses its font reference.
                                    TypefaceFData()
                                }
                            }
                            else -> TypefaceFData()
                        }
                    } else {
                        TypefaceFData()
                    }
            } else if (it is ImageLayer) {
                // Only these three layer kinds write current.png; text layers write no image.
                BitmapUtil.saveBitmap(it.bitmap, imagePath)
            } else if (it is BackgroundLayer) {
                BitmapUtil.saveBitmap(it.bitmap, imagePath)
            } else if (it is NinePatchLayer) {
                BitmapUtil.saveBitmap(it.bitmap, imagePath)
            }

            templateData.layerData.add(data)
        }

        // Plain Gson is used without the deserializer, so the paths stay relative in data.json.
        val json = Gson().toJson(templateData)

        FileUtil.writeJsonFile("${path}${File.separator}data.json", json)
    }

}
