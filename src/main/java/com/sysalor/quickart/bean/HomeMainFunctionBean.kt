/*
 * A home-screen function entry: type code, title and icon ids, and whether to show the new tag.
 */
package com.sysalor.quickart.bean

data class HomeMainFunctionBean(

    var functionType: Int = 0,

    var title: Int,
    var iconResId: Int,
    /**
     * 是否显示new tag,默认不显示
     */
    var newFunctionTag: Boolean = false

) {
    /**
     * Codes for functionType, numbered 1 to 7; the default 0 matches none of them.
     */
    companion object {
        const val FUNCTION_TYPE_REMOVE_BRUSH = 1
        const val FUNCTION_TYPE_CUTOUT = 2
        const val FUNCTION_TYPE_SKY = 3
        const val FUNCTION_TYPE_PHOTO_EDIT = 4
        const val FUNCTION_TYPE_QUICK_ART = 5
        const val FUNCTION_TYPE_COMPOSITE_PICTURE = 6
        //动漫
        const val FUNCTION_TYPE_QUICK_ART_CARTOON = 7

    }
}
