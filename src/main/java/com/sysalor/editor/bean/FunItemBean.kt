/*
 * Serializable description of one editing function entry: its type code, drawable icon, string
 * title, VIP flag and position. The companion holds the type codes, one group for the main screen
 * and one for the crop screen. An item's itemType is set to one of these codes.
 */
package com.sysalor.editor.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import java.io.Serializable

data class FunItemBean(
        var itemType: Int,
        @DrawableRes var iconRes: Int,
        @StringRes var title: Int,
        var isVipFun: Boolean = false,//是否是 vip 功能
        var position: Int = 0
) : Serializable {
    /**
     * The codes are plain ints with no enum behind them. Each value must stay distinct from every
     * other code in both groups, or two functions would share one type.
     */
    companion object {
        const val MAIN_ITEM_CROP                = 1//主界面的功能：裁剪，旋转，选图
        const val MAIN_ITEM_WORD                = 2//主界面的功能：添加文字贴图
        const val MAIN_ITEM_DOUBLE_EXPOSURE     = 3//主界面的功能：双重曝光
        const val MAIN_ITEM_STICKER             = 4//主界面的功能：贴图
        const val MAIN_ITEM_CUTOUT              = 5//主界面的功能：抠图
        const val MAIN_ITEM_FILTER              = 6//主界面的功能：滤镜
        const val MAIN_ITEM_ADJUST              = 7//主界面的功能：调节
        const val MAIN_ITEM_ADD                 = 8//主界面的功能：拼图
        const val MAIN_ITEM_BLUR                = 9//主界面的功能：模糊
        const val MAIN_ITEM_CLIPBOARD           = 10
        const val MAIN_ITEM_PHOTO_MASK          = 11
        const val MAIN_ITEM_ATMOSPHERE          = 12//主界面的功能：画框（氛围）
        const val MAIN_ITEM_FRAME               = 13//主界面的功能：边框
        const val MAIN_ITEM_REMOVE_BRUSH        = 14//主界面的功能：笔刷去痕
        const val MAIN_ITEM_BLEMISH             = 15//主界面的功能：去瑕疵
        const val MAIN_ITEM_CLONE_STAMP         = 16//主界面的功能：图章
        const val MAIN_ITEM_REPLACE_SKY         = 17//主界面的功能：换天
        const val MAIN_ITEM_GRAFFITI            = 18//主界面的功能：涂鸦
        const val MAIN_ITEM_MOSAIC              = 19//主界面的功能：马赛克

        /**
         * Crop-screen codes start at 101, well above the main-screen range that ends at 19. New
         * main-screen codes can therefore be added without clashing.
         */
        const val ITEM_CROP_RATIO                = 101//裁剪界面的功能
        const val ITEM_CROP_PERSPECTIVE          = 102//裁剪界面的功能
        const val ITEM_CROP_HORIZONTAL_FLIP      = 103//裁剪界面的功能
        const val ITEM_CROP_VERTICAL_FLIP        = 104//裁剪界面的功能
        const val ITEM_CROP_ROTATION             = 105//裁剪界面的功能
    }
}
