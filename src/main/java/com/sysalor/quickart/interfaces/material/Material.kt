package com.sysalor.quickart.interfaces.material

import com.sysalor.material.util.MaterialCategory

/**
 * The material center's kinds of material: the name that its folders, pages and results use, and
 * the material server's category id.
 */
enum class Material(private val materialName: String, val categoryid: Int) {
    Filter("filter", MaterialCategory.Filter.categoryid),
    Sticker("sticker", MaterialCategory.Sticker.categoryid),
    Fusion("fusion", MaterialCategory.Fusion.categoryid),
    Texture("texture", MaterialCategory.Texture.categoryid),
    Frame("frame", MaterialCategory.Frame.categoryid),
    Pip("pip", MaterialCategory.Pip.categoryid),
    Template("template", MaterialCategory.Template.categoryid),
    Background("background", MaterialCategory.Background.categoryid),
    Font("font", MaterialCategory.Font.categoryid),
    HDBackground("hdBackground", MaterialCategory.HDBackground.categoryid),
    ThreeDimensionsBackground("3dBackground", MaterialCategory.ThreeDimensionsBackground.categoryid);

    fun getName(): String = materialName
}
