/*
 * Extension properties map a MaterialPackageBean's categoryId to values the material center list
 * needs, and for unlisted categories they also use its themePackageStyle. They give the
 * MaterialCenterAdapter item layout, a span value, a localized group name, and whether the package
 * counts as a background or text template. The name lookup reads strings through the shared
 * MaterialManager.instance.context. A null categoryId matches no listed id, so it falls into each
 * else branch.
 */
package com.sysalor.material.bean.db

import com.sysalor.material.MaterialManager
import com.sysalor.material.R
import com.sysalor.material.adapter.MaterialCenterAdapter
import com.sysalor.material.bean.ThemePackageStyle
import com.sysalor.material.util.MaterialCategory

//0、分类id和样式.item布局
val MaterialPackageBean.itemProvider: Int
    get() = when (categoryId) {
        MaterialCategory.Font.categoryid -> MaterialCenterAdapter.ITEM_MATERIAL_FONT
        MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid, MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid, MaterialCategory.Graffiti.categoryid -> MaterialCenterAdapter.ITEM_MATERIAL_TEMPLATE_TEXT
        MaterialCategory.Tutorial_Video.categoryid -> MaterialCenterAdapter.ITEM_MATERIAL_TUTORIAL
        else -> {
            // For any category not listed above, only MEDIUM_SIZE_MATERIAL_ITEM gets the medium
            // item, and every other style gets the max-size item.
            when (themePackageStyle) {
                ThemePackageStyle.MEDIUM_SIZE_MATERIAL_ITEM -> MaterialCenterAdapter.ITEM_Material_MEDIUM_SIZE
                else -> MaterialCenterAdapter.ITEM_MATERIAL_MAX_SIZE
            }
        }
    }

//1、分类id和分包的一行有几项
val MaterialPackageBean.itemSpanByCategoryId: Int
    get() = when (categoryId) {
        MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid, MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid,
        MaterialCategory.Graffiti.categoryid -> 2
        // For example, a package in an unlisted category with themePackageStyle
        // MEDIUM_SIZE_MATERIAL_ITEM gets 3 and any other style gets 6. Font also gets 6 and
        // Tutorial_Video gets 3.
        MaterialCategory.Font.categoryid -> 6
        MaterialCategory.Tutorial_Video.categoryid -> 3
        else -> when (themePackageStyle) {
            ThemePackageStyle.MEDIUM_SIZE_MATERIAL_ITEM -> 3
            else -> 6
        }
    }


//2、分类id和它的分组名称

val MaterialPackageBean.materialNameByCategoryId: String
    get() = when (categoryId) {
        MaterialCategory.Filter.categoryid -> MaterialManager.instance.context.getString(R.string.material_xx_filters)
        MaterialCategory.Sticker.categoryid -> MaterialManager.instance.context.getString(R.string.material_xx_stickers)
        // Both background sizes share one group name. Every category not named here, including a
        // null one, gets the generic materials string.
        MaterialCategory.BIG_BACKGROUND.categoryid,
        MaterialCategory.SMALL_BACKGROUND.categoryid -> MaterialManager.instance.context.getString(R.string.material_xx_background)
        else -> MaterialManager.instance.context.getString(R.string.material_xx_materials)
    }

// 3、判断背景类
val MaterialPackageBean.isBackgroundMaterial: Boolean
    get() = when (categoryId) {
        // Only these three ids count; the BIG_BACKGROUND and SMALL_BACKGROUND ids used for naming
        // above are not among them.
        MaterialCategory.Background.categoryid, MaterialCategory.B3D_BACKGROUND.categoryid, MaterialCategory.HD_BACKGROUND.categoryid -> true
        else -> false
    }

//4、判断模版文字类
val MaterialPackageBean.isTemplateTextMaterial: Boolean
    get() = when (categoryId) {
        // Graffiti shares the template layout and span with these two ids but does not count as a
        // template here.
        MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid, MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid -> true
        else -> false
    }
