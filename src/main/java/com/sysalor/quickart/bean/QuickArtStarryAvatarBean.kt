/*
 * Describes one row of the starry avatar list. The adapter reads the row's itemType, which mirrors
 * type, and picks a layout by comparing it with the companion constants.
 */
package com.sysalor.quickart.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.CornerType

/**
 * Every field has a default, so a row can be built with only the fields its kind needs. isSelect,
 * isExist and downloading are mutable state flags.
 */
data class QuickArtStarryAvatarBean(
    var type: Int = 0, // 0分割线 1首项s 2素材 3资源跳转
    var iconImage: String = "", // 素材图标或图标路径
    var picImage: String="", //高清图
    var iconResId: Int = 0, // 首项icon图
    var cornerType: CornerType = CornerType.ALL,
    var title: String = "",
    var titleBgColor: Int = -1,
    var isSelect: Boolean = false, // 是否选择了
    var isExist: Boolean = false,
    var downloading: Boolean = false,


    var isVipMaterial:Boolean=false,
    var appListBeanId:String = "",
    var themeId:String = "",
    var themePackageDescription:String = ""



) : MultiItemEntity{
    /**
     * Reads type on each access, so reassigning type later also changes the reported itemType.
     */
    override val itemType: Int
        get() = type

    companion object {
        const val ITEM_LINE = 0 //分割线
        const val ITEM_ORIGIN = 1 //原图
        const val ITEM_SERVICE_MATERIAL = 2 //线上数据
        const val ITEM_RESOURCE = 3 //资源跳转
    }
}
