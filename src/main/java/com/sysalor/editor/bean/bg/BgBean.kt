/*
 * Holds one background list entry: its item kind, title, material and icon sources, VIP flag,
 * download state and image size, plus the selection and corner state that StatusEntity requires.
 * As a Serializable data class, it compares by value and can be passed as serialized data.
 */
package com.sysalor.editor.bean.bg

import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.bean.StatusEntity
import com.sysalor.editor.bean.material.MaterialPackageBean
import java.io.Serializable

data class BgBean(
    var materialLoadSealed: MaterialLoadSealed? = null,
    var iconMaterialLoadSealed: MaterialLoadSealed? = null,
    var isVipMaterial: Boolean = false,
    override var isSelect: Boolean = false,
    override var cornerType: CornerType = CornerType.ALL,
    var itemType: Int,
    var title: String = "",
    var isDownloading: Boolean = false,
    var imageWidth: Int = 100,
    var imageHeight: Int = 100,
    var materialPackageBean: MaterialPackageBean? = null,
    var isExists: Boolean = false,
    var progress: Int = 0,
    var isColor: Boolean = false
) : StatusEntity, Serializable {
    /**
     * Item kinds for itemType; itemType has no default, so each constructor call must pass it
     * explicitly, while every other field falls back to its default.
     */
    companion object {
        const val ITEM_TITLE = 1
        const val ITEM_GALLERY = 2
        const val ITEM_SINGLE = 3
        const val ITEM_GROUP_IMAGE = 4
        const val ITEM_COLOR_PALETTE = 5
        const val ITEM_ONLINE_IMAGE = 6
        const val ITEM_TRANSPARENT= 7
    }

}
