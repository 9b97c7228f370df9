/*
 * Describes one entry in a grouped, multi-type material list: a divider line, a downloadable
 * material, or a source panel. The adapter reads itemType, which mirrors type, to pick a layout,
 * and groupName returns the package description name used for grouping. Download and selection
 * flags are mutable, so the same instance can be updated as its state changes.
 */
package com.sysalor.quickart.bean.quickart

import android.graphics.Color
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.interfaces.IGroupName
import com.sysalor.common.bean.CornerType
import java.io.Serializable

data class IMaterialBean(
    var adLock: Int = 0,
    var themeDescriptionName: String = "",
    var themePackageDescriptionName: String = "",
    var iconMaterialLoadSealed: MaterialLoadSealed? = null,
    var picMaterialLoadSealed: MaterialLoadSealed? = null,
    var fgMaterialLoadSealed: MaterialLoadSealed? = null,
    var isDownloading: Boolean = false,
    var isExists: Boolean = false,
    var type: Int = ITEM_LINE,//2.资源素材, 1 分割线, 3 来源面板
    var cornerType: CornerType = CornerType.NONE,
    var select: Boolean = false,
    var titleBgColor: Int = Color.WHITE,

    var id: String = "",
    var themeId: String = "",
    var categoryId: Int = 0,
    var themeTitle: String = ""
) : MultiItemEntity, Serializable, IGroupName {
    companion object {
        const val ITEM_LINE = 1
        const val ITEM_MATERIAL = 2
        const val ITEM_SOURCE = 3

        /**
         * Builds a divider entry; every other field keeps its default, so two divider entries
         * compare equal.
         */
        fun LineItem(): IMaterialBean {
            return IMaterialBean(type = ITEM_LINE)
        }
    }

    /**
     * Compares every constructor property, including transient flags such as isDownloading and
     * select, so toggling them makes an entry unequal to its earlier copy.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is IMaterialBean) {
            return false
        }
        return adLock == other.adLock && themeDescriptionName == other.themeDescriptionName
                && themePackageDescriptionName == other.themePackageDescriptionName && iconMaterialLoadSealed == other.iconMaterialLoadSealed && picMaterialLoadSealed == other.picMaterialLoadSealed && fgMaterialLoadSealed == other.fgMaterialLoadSealed && isDownloading == other.isDownloading && isExists == other.isExists && type == other.type && cornerType == other.cornerType && select == other.select && titleBgColor == other.titleBgColor
                && id == other.id && themeId == other.themeId && categoryId == other.categoryId && themeTitle == other.themeTitle
    }

    override val itemType: Int
        get() = type

    override fun groupName(): String {
        return themePackageDescriptionName
    }

    // Lock types 1 and 2 mark VIP materials
    fun isVipMaterial(): Boolean {
        // Any other value, including the default 0, is treated as not VIP.
        return adLock == 1 || adLock == 2
    }

}
