/*
 * Row model for a multi-type list. itemType holds one of the companion constants and marks the
 * kind of row. The nullable fields carry the material record, the icon load state and the typeface
 * for font rows.
 */
package com.sysalor.editor.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.bean.TypefaceSealed
import com.sysalor.editor.bean.material.MaterialDbBean

import java.io.Serializable

data class FontListItemBean(
        override val itemType: Int,
        var themeId: String = "",
        var materialDbBean: MaterialDbBean?,
        var showIconSealed: MaterialLoadSealed? = null,
        var typefaceSealed: TypefaceSealed? = null
) : MultiItemEntity, Serializable {

    /**
     * Builds a row that has only a type. The theme id is empty and every other field is null.
     */
    constructor(itemType: Int) : this(itemType, "", null, null)

    companion object {
        const val ITEM_LINE= 1
        const val ITEM_FONT= 2
        const val ITEM_MATERIAL_CENTER= 3
        const val ITEM_ASSETS_FONT= 4

        // Builds a divider row of type ITEM_LINE with no material attached.
        fun lineItem(): FontListItemBean = FontListItemBean(itemType = ITEM_LINE, materialDbBean = null)
    }
}
