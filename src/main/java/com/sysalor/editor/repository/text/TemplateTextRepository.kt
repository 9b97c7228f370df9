/*
 * Turns a stored template-text package into editor layer data by passing the first material's
 * picBgImage path to Template.parseToLayer, split into parent directory and file name.
 */
package com.sysalor.editor.repository.text

import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.template.Template
import java.io.File

class TemplateTextRepository{
    /**
     * Returns null when the package has no materials path or when anything throws, including
     * get(0) on an empty list; the error is only printed.
     */
    suspend fun parseTemplateTextData(materialPackageBean: MaterialPackageBean): java.util.ArrayList<LayerData>? {
        var layerDataList: java.util.ArrayList<LayerData>? = null
        try {
            val backJsonPath = materialPackageBean.materialBeans?.get(0)?.picBgImage

            backJsonPath?.let {
                val templateTextLayer = Template.parseToLayer(File(backJsonPath).parent, File(backJsonPath).name)
                layerDataList = templateTextLayer
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return layerDataList
    }

    companion object {
        val instance by lazy {
            TemplateTextRepository()
        }
    }
}
