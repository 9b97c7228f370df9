/*
 * One row of a multi-type background list that wraps an optional material with its selection and
 * corner state. The itemType value, one of the companion constants, tells a multi-type adapter
 * which kind of row to show.
 */
package com.sysalor.editor.bean.clipboard

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.StatusEntity
import com.sysalor.editor.bean.material.MaterialDbBean

import java.io.Serializable

import kotlin.jvm.JvmStatic

/**
 * The material is null for rows that carry none, such as the line row. themeId and
 * themePackageDescription have defaults, so the four-argument form is enough.
 */
data class BackgroundItemBean(var materialDbBean: MaterialDbBean?,
                              override var isSelect: Boolean,
                              override var cornerType: CornerType,
                              override val itemType: Int,
                              var themeId: String = "",
                              var themePackageDescription: String? = "") : StatusEntity, MultiItemEntity, Serializable {

    companion object {
        const val ITEM_TYPE_MORE = 1
        const val ITEM_TYPE_ADD_IMAGE = 2
        const val ITEM_TYPE_COLOR = 3
        const val ITEM_TYPE_LINE = 4

        const val ITEM_TYPE_MATERIAL = 5

        /**
         * Builds a divider row with no material, unselected, with all corners rounded.
         */
        @JvmStatic
        fun LineItem() = BackgroundItemBean(null, false, CornerType.ALL, ITEM_TYPE_LINE)
    }

}
