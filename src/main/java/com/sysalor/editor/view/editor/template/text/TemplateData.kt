package com.sysalor.editor.view.editor.template.text

import com.sysalor.editor.view.editor.layer.data.LayerData

import java.io.Serializable
import java.util.ArrayList

/**
 * 模板数据，用于保存和读取时使用
 */
class TemplateData(
    var layerData: ArrayList<LayerData> = ArrayList()
) : Serializable
