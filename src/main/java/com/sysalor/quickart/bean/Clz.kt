package com.sysalor.quickart.bean

import java.io.Serializable

/**
 * One row of home's recommend list (HomeRecommendBean.clz): a function tile, a video, a row of
 * materials or a web entry. itemType, which picks the row's provider, is worked out from the row's
 * content by parseItemType.
 */
data class Clz(
    var title: String = "",
    var image: String = "",
    var video: String = "",
    /** The screen link that the row opens ("quickart://home.example/..."). */
    var activity: String = "",
    var internalweburl: String = "",
    var externalweburl: String = "",
    /** The materials that a row of materials shows. */
    var material: RecommendChildMaterialBean? = null,
) : Serializable {
    var itemType: Int = TYPE_FUNCTION

    /** A web link makes a web entry, then a video a video row, then materials a row of materials. */
    fun parseItemType() {
        itemType = when {
            internalweburl.isNotEmpty() || externalweburl.isNotEmpty() -> TYPE_WEB
            video.isNotEmpty() -> TYPE_VIDEO
            !material?.themePackageListBean.isNullOrEmpty() -> TYPE_MATERIAL
            else -> TYPE_FUNCTION
        }
    }

    companion object {
        const val TYPE_FUNCTION = 1
        const val TYPE_VIDEO = 2
        const val TYPE_MATERIAL = 3
        const val TYPE_WEB = 4
    }
}
