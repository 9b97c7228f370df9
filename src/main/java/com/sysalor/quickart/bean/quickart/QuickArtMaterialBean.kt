/*
 * Serializable model for one row of a multi-type quick-art material list, holding display,
 * download, selection, theme and category data. A BaseRecyclerViewAdapterHelper multi-item adapter
 * can read itemType, which mirrors type, to pick each row's layout. groupName exposes the package
 * description name for grouping rows, and adLock marks member-only material.
 */
package com.sysalor.quickart.bean.quickart

import android.graphics.Color
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.quickart.QuickArtGroupName
import com.sysalor.common.bean.CornerType
import java.io.Serializable

data class QuickArtMaterialBean(
    /**
     * 广告模式，1、2 为会员素材
     */
    var adLock: Int = 0,

    // 主题描述名称
    var themeDescriptionName: String = "",
    // 材料包分组名
    var themePackageDescriptionName: String = "",
    // icon
    var iconMaterialLoadSealed: MaterialLoadSealed? = null,
    // pic
    var picMaterialLoadSealed: MaterialLoadSealed? = null,

    // 前景图
    var fgMaterialLoadSealed: MaterialLoadSealed? = null,

    var isDownloading: Boolean = false,
    var isExists: Boolean = false,

    /**
     * [ITEM_LINE]、[ITEM_MATERIAL]、[ITEM_SOURCE]
     */
    var type: Int = ITEM_LINE,
    /**
     * 角标
     */
    var cornerType: CornerType = CornerType.NONE,
    /**
     * 是否为选中状态
     */
    var select: Boolean = false,
    /**
     * 标题背景颜色
     */
    var titleBgColor: Int = Color.WHITE,
    /**
     * 材料id
     */
    var id: String = "",
    /**
     * 材料分组id或者材料主题id
     */
    var themeId: String = "",
    /**
     * 素材分组id
     */
    var categoryId: Int = 0,
    /**
     * 素材分组名或材料主题名
     */
    var themeTitle: String = ""
) : MultiItemEntity, Serializable,
    QuickArtGroupName {
    /**
     * Read from type on every access, so reassigning type later also changes the reported item
     * type.
     */
    override val itemType: Int
        get() = type

    override fun groupName(): String {
        return themePackageDescriptionName
    }

    /**
     * Only adLock 1 or 2 counts; the default 0 or any other value is treated as non-member
     * material.
     */
    fun isVipMaterial(): Boolean {
        return adLock == 1 || adLock == 2
    }

    companion object {
        const val ITEM_LINE = 1
        const val ITEM_MATERIAL = 2
        const val ITEM_SOURCE = 3

        /**
         * Builds a divider-style row; every field except type keeps its default, for example an
         * empty id and Color.WHITE title background.
         */
        fun LineItem() = QuickArtMaterialBean(type = ITEM_LINE)
    }
}
