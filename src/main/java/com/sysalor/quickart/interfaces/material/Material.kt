package com.sysalor.quickart.interfaces.material

import com.sysalor.material.util.MaterialCategory

/**
 * The material center's kinds of material: the name that its folders, pages and results use, and
 * the material server's category id (MaterialCategory's where the server has one).
 */
enum class Material(private val materialName: String, val categoryid: Int) {
    Filter("filter", MaterialCategory.Filter.categoryid),
    Sticker("sticker", MaterialCategory.Sticker.categoryid),
    Fusion("fusion", MaterialCategory.Fusion.categoryid),
    Texture("texture", 30),
    Frame("frame", MaterialCategory.Frame.categoryid),
    Pip("pip", 31),
    Template("template", 32),
    Background("background", MaterialCategory.Background.categoryid),
    Font("font", MaterialCategory.Font.categoryid),
    HDBackground("hdBackground", MaterialCategory.HDBackground.categoryid),
    ThreeDimensionsBackground("3dBackground", MaterialCategory.ThreeDimensionsBackground.categoryid);

    fun getName(): String = materialName
}
