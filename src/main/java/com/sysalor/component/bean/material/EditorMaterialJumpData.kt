/*
 * Serializable bundle naming one material by category, theme, theme package and material id, with
 * an optional picture URL, a selection flag and the result key it travels under.
 */
package com.sysalor.component.bean.material

import java.io.Serializable

data class EditorMaterialJumpData(
    var categoryId: Int, // 素材分类ID
    var themeId: String, // 素材主题ID
    var themePackageId: String, // 素材主题包ID
    var materialDbBeanId: String, // 素材ID
    var pic: String = "", // 图片URL
    var needSelect: Boolean = false
) : Serializable {
    companion object {
        // 来自编辑页素材的返回值
        const val MATERIAL_RESULT_DATA = "material_result_data"
    }
}
