/*
 * Carries a chosen material's category, theme, theme package and id back through an Intent extra,
 * which result reads.
 */
package com.sysalor.material.bean

import android.content.Intent
import java.io.Serializable

data class MaterialRequestData(
    var categoryId: Int,
    var themeId: String,
    var themePackageId: String,
    var materialDbBeanId: String,
    var pic: String = "",
    var needSelect: Boolean = false // 是否需要选中
) : Serializable {
    companion object {
        const val MATERIAL_RESULT_DATA = "material_result_data"

        /**
         * Returns null when the Intent is null, the extra is missing, or the extra holds another
         * type.
         */
        fun result(data: Intent?): MaterialRequestData? {
            return data?.getSerializableExtra(MATERIAL_RESULT_DATA) as? MaterialRequestData
        }
    }
}
