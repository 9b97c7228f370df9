/*
 * Describes one entry in an outline picker list backed by a multi-type adapter. itemType selects
 * the row kind, isSelect marks the current choice, and the other fields carry colors, resource
 * ids, an icon name and a corner style. The companion factories build the three kinds, each fixing
 * the type, the starting selection and, for none entries, the corner style.
 */
package com.sysalor.editor.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.CornerType

import java.io.Serializable

/**
 * The fields are var, and the data class equals and hashCode include isSelect. Toggling selection
 * therefore changes equality and hash, which matters for hashed collections or list diffing.
 */
data class OutlineItemBean constructor(
    override val itemType: Int,
    var isSelect: Boolean,
    var color: Int = 0,
    var previewResId: Int = 0,
    var elementResId: Int = 0,
    var defaultColor: Int = 0,
    var iconName: String = "",
    var cornerType: CornerType = CornerType.NONE,
) : MultiItemEntity, Serializable {

    /**
     * Builds a bare entry: unselected, all numbers 0, an empty icon name and cornerType NONE from
     * its default.
     */
    constructor(itemType: Int) : this(itemType, false, 0, 0, 0, 0, "")

    companion object {
        // These itemType values let the adapter pick a layout, so they must stay distinct.
        const val ITEM_LINE = 1
        const val ITEM_FILL = 2
        const val ITEM_NONE = 3

        // Line entries carry only their type, with every other field at its default.
        fun lineItem(): OutlineItemBean = OutlineItemBean(ITEM_LINE)

        // Fill entries start unselected and take their corner style from the caller.
        fun fillItem(
            color: Int,
            previewResId: Int,
            elementResId: Int,
            defaultColor: Int,
            iconName: String = "",
            cornerType: CornerType
        ): OutlineItemBean =
            OutlineItemBean(
                itemType = ITEM_FILL,
                isSelect = false,
                color = color,
                previewResId = previewResId,
                elementResId = elementResId,
                defaultColor = defaultColor,
                iconName = iconName,
                cornerType = cornerType,
            )

        // None entries start selected and always use CornerType.ALL, whatever the caller passes.
        fun noneItem(
            color: Int,
            previewResId: Int,
            elementResId: Int,
            defaultColor: Int,
            iconName: String = ""
        ): OutlineItemBean =
            OutlineItemBean(
                itemType = ITEM_NONE, isSelect = true,
                color = color,
                previewResId = previewResId,
                elementResId = elementResId,
                defaultColor = defaultColor,
                iconName = iconName,
                cornerType = CornerType.ALL
            )
    }
}
