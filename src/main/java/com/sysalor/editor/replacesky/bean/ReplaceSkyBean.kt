/*
 * Holds the state of one row in a multi-type list, whether a divider line, a material or a source
 * entry. The adapter reads itemType to pick each row's layout, and the flags track download,
 * existence and selection state, so the whole bean can be passed as Serializable.
 */
package com.sysalor.editor.replacesky.bean

import android.graphics.Color
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.material.bean.db.MaterialPackageBean
import java.io.Serializable

data class ReplaceSkyBean(
    var materialPackageBean: MaterialPackageBean? = null,
    var adLock: Int = 0,
    var themeDescriptionName: String = "",
    var themePackageDescriptionName: String = "",
    var iconMaterialLoadSealed: MaterialLoadSealed? = null,
    var picMaterialLoadSealed: MaterialLoadSealed? = null,
    var fgMaterialLoadSealed: MaterialLoadSealed? = null,
    var isDownloading: Boolean = false,
    var isExists: Boolean = false,
    var type: Int = ITEM_LINE,
    var cornerType: CornerType = CornerType.NONE,
    var select: Boolean = false,
    var titleBgColor: Int = Color.WHITE,
    var id: String = "",
    var themeId: String = "",
    var categoryId: Int = 0,
    var themeTitle: String = "",
    var showPoints: Boolean = true,
) : MultiItemEntity, Serializable {

    companion object {
        const val ITEM_LINE = 1
        fun LineItem() = ReplaceSkyBean(type = ITEM_LINE)

        const val ITEM_MATERIAL = 2

        const val ITEM_SOURCE = 3
        /**
         * Titles reuse ITEM_LINE, so a title differs from LineItem() only by the non-empty
         * themePackageDescriptionName it carries.
         */
        fun TitleItem(titleName: String) = ReplaceSkyBean(
            themePackageDescriptionName = titleName,
            type = ITEM_LINE,
        )

    }

    /**
     * Mirrors the mutable type field, so changing type changes the layout the adapter picks.
     */
    override val itemType: Int
        get() = type

    /**
     * True only for adLock 1 or 2; the default 0, or any other value, is not VIP.
     */
    val isVipMaterial: Boolean
        get() = this.adLock == 2 || this.adLock == 1
}
