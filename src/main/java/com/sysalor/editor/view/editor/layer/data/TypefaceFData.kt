/*
 * Serializable font reference (path, source type, VIP flag and id) that TextLayerData resolves
 * into a Typeface.
 */
package com.sysalor.editor.view.editor.layer.data

import java.io.Serializable

class TypefaceFData(
    //asset文件夹下的文字资源路径或自定义文字路径
    var resourcePath: String = "",
    //文字资源类型：0 为 asset，1 为文件
    var resourceType: Int = -1,
    //是否是vip
    var isVip: Boolean = false,
    var resourceId: String = "fontdefault0001"
) : Serializable
