/*
 * Holds one art filter list entry. It adds view state (downloading, select, isExist, itemType and
 * image sources) on top of the ArtFilterDBBean fields, and implements MultiItemEntity so
 * PhotoFrameAdapter picks a layout from itemType; groupName exposes themePackageName for grouping.
 */
package com.sysalor.artfilter.bean

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.artfilter.R
import com.sysalor.artfilter.adapter.CornerType
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.BaseContext
import com.sysalor.common.util.quickart.QuickArtGroupName

import java.io.Serializable

class ArtFilterDataBean : ArtFilterDBBean(), Serializable, MultiItemEntity, QuickArtGroupName {
    override fun groupName(): String = themePackageName

    var downloading = false
    var select = false
    var isExist = false
    /**
     * PhotoFrameAdapter treats 0 as the line type and 1 and 3 as item types.
     */
    override var itemType = 0

    var iconImageSealed: MaterialLoadSealed? = null
    var picImageSealed: MaterialLoadSealed? = null

    var cornerType = CornerType.NONE

    companion object {
        /**
         * Builds a type 1 entry whose icon comes from a drawable resource, with the accent color
         * as the title background and the default filter name string as its theme package name.
         */
        fun create(
            @DrawableRes iconRes: Int,
            filterName: String,
            artFilterId: String,
            cornerType: CornerType = CornerType.NONE
        ) = ArtFilterDataBean().apply {
            this.filterName = filterName
            this.artFilterId = artFilterId
            this.iconImageSealed = MaterialLoadSealed.ResMaterial(iconRes)
            this.itemType = 1
            this.titleBgColor = ContextCompat.getColor(
                BaseContext.instance.context,
                R.color.art_filter_colorAccent
            )
            this.cornerType = cornerType
            this.themePackageName = "${BaseContext.instance.context.getString(R.string.art_filter_default_filter_name)}"
        }

        /**
         * A spacer entry of type 0, with every other field left at its default.
         */
        fun createLine() = ArtFilterDataBean().apply {
            this.itemType = 0
        }
    }
}
