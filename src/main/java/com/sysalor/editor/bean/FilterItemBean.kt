/*
 * Describes one entry of the filter picker list, whose itemType is one of the ITEM_ constants and
 * whose display data lives in an optional MaterialDbBean. The companion factories build the fixed
 * entries: a divider, a store entry and a no-filter entry, each with value 100. filterIcon is a
 * transient field, so Java serialization skips it and it is null after deserializing, though it
 * still takes part in the generated equals.
 */
package com.sysalor.editor.bean

import android.content.Context
import android.graphics.Bitmap
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.editor.R
import com.sysalor.editor.bean.material.MaterialDbBean
import java.io.Serializable

data class FilterItemBean(
        override val itemType: Int,
        var materialDbBean: MaterialDbBean?,
        var value: Int,
        var themeId: String = "",
        var themePackageDescription: String? = "",
        @Transient var filterIcon: Bitmap? = null
) : MultiItemEntity, Serializable {

    /**
     * Short form for entries without material, with value 100.
     */
    constructor(itemType: Int) : this(itemType, null, 100)

    companion object {
        /**
         * 特效控件的类型
         */

        // 分隔线
        const val ITEM_LINE = 1

        // 滤镜效果
        const val ITEM_FILTER = 2

        // 商店
        const val ITEM_MATERIAL_CENTER = 3

        // assets 滤镜素材
        const val ITEM_ASSETS_FILTER = 4

        // 无特效
        const val ITEM_MATERIAL_NONE = 5

        fun lineItem(): FilterItemBean {
            return FilterItemBean(ITEM_LINE, null, 100)
        }

        fun filterListItemBean(context: Context): FilterItemBean {
            val materialDbBean = MaterialDbBean()
            materialDbBean.themeName = context.getString(R.string.e_more)
            materialDbBean.materialLoadSealed = MaterialLoadSealed.ResMaterial(R.drawable.e_material_shop)
            // The colour is stored as a string: here it is read from a resource, and the no-filter
            // entry gives it as a literal hex string.
            materialDbBean.titleBgColor = context.getString(R.string.e_app_accent_color)
            materialDbBean.cornerType = CornerType.ALL
            materialDbBean.id = "material_center"
            materialDbBean.pic = "filter"
            return FilterItemBean(ITEM_MATERIAL_CENTER, materialDbBean, 100)
        }

        fun noneFilterListItemBean(context: Context): FilterItemBean {
            val materialDbBean = MaterialDbBean()
            materialDbBean.themeName = context.getString(R.string.e_f8)
            materialDbBean.materialLoadSealed = MaterialLoadSealed.ResMaterial(R.drawable.e_filter_original_y)
            materialDbBean.titleBgColor = "#FFFFFF"
            materialDbBean.cornerType = CornerType.ALL
            // This entry is marked selected, so the list starts with no filter chosen.
            materialDbBean.isSelect = true
            return FilterItemBean(ITEM_MATERIAL_NONE, materialDbBean, 100)
        }

    }
}
