/*
 * Models one row for a multi-item list adapter: itemType, taken from the companion constants,
 * picks the row kind, and materialDbBean may be null.
 */
package com.sysalor.editor.bean.sticker

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.editor.bean.material.MaterialDbBean

import java.io.Serializable

data class StickerItemBean(override val itemType: Int, var materialDbBean: MaterialDbBean?) :
    MultiItemEntity, Serializable {

    companion object {
        const val ITEM_LINE = 1
        const val ITEM_STICKER = 2
        const val ITEM_MATERIAL_CENTER = 3

        /**
         * Builds a separator row of type ITEM_LINE with a null materialDbBean, so code that reads
         * the bean must handle null.
         */
        fun LineItem(): StickerItemBean {
            return StickerItemBean(
                ITEM_LINE,
                null
            )
        }
    }
}
