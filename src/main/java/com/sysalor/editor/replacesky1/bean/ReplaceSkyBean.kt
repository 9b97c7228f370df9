/*
 * Holds one row of a multi-type list of sky replacement materials: the material package, the load
 * states of its icon, picture and foreground, download and selection flags, and corner styling. A
 * multi-type adapter reads the row kind through getItemType, so the type field decides how each
 * row is shown.
 */
package com.sysalor.editor.replacesky1.bean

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
    var titleBgColor: Int = -1,
    var id: String = "",
    var themeId: String = "",
    var categoryId: Int = 0,
    var themeTitle: String = ""
) : MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        return type
    }

    /**
     * An adLock of 1 or 2 marks a VIP material, while the default 0 and any other value do not.
     */
    fun isVipMaterial(): Boolean {
        return adLock == 1 || adLock == 2
    }

    companion object {
        /**
         * These are the row kinds that getItemType returns, and a new bean starts as ITEM_LINE.
         */
        const val ITEM_LINE = 1
        const val ITEM_MATERIAL = 2
        const val ITEM_SOURCE = 3
        /**
         * Builds an ITEM_LINE row with every other field left at its default.
         */
        fun LineItem(): ReplaceSkyBean {
            return ReplaceSkyBean().apply {
                type = ITEM_LINE
            }
        }
    }
}
