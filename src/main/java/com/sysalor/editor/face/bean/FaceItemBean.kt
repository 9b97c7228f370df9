/*
 * Describes one entry of the face editing list. itemType picks the row layout in the adapter;
 * imageRes, stringRes, name, bgColor and cornerType feed that row's views; and the mutable
 * isSelected and isVip flags drive the selected look and the VIP tag. The companion object holds
 * the five layout kinds, three group codes and the numeric ids of the individual adjustments, each
 * kind in its own hundred range. The class implements Serializable alongside MultiItemEntity,
 * whose itemType the adapter reads.
 */
package com.sysalor.editor.face.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.CornerType

import java.io.Serializable

/**
 * 人像美容 Item
 */
class FaceItemBean(
        override val itemType: Int = ITEMTYPE_FACE,
        val faceItemType: Int = 0,
        @DrawableRes val imageRes: Int = 0,
        @StringRes val stringRes: Int = 0,
        val name: String = "",
        val bgColor: String = "#B0A3F9",
        val cornerType: CornerType = CornerType.NONE,
        var isSelected: Boolean = false,
        var isVip: Boolean = false
) : Serializable, MultiItemEntity {
    /**
     * All constants are compile-time Ints, so they can be used directly as when branches.
     */
    companion object {
        /**
         * These are the only itemType values FaceEditorAdapter registers a layout for. The
         * constructor defaults to ITEMTYPE_FACE.
         */
        const val ITEMTYPE_LINE = 1
        const val ITEMTYPE_FACE = 2
        const val ITEMTYPE_FACE_QUICKBEAUTY = 3
        const val ITEMTYPE_FACE_SHAPE = 4
        const val ITEMTYPE_FACE_HAIR = 5

        /**
         * Group codes are multiples of 100, and the item ids for each group sit in the hundred
         * above its code: 101–106 quick beauty, 201–216 shape, 301–323 hair.
         */
        const val GROUP_QUICK_BEAUTY = 100
        const val GROUP_SHAPE = 200
        const val GROUP_HAIR = 300

        //快速美颜
        const val ITEM_QUICK_BEAUTY_NONE = 101 //一键美颜
        const val ITEM_QUICK_BEAUTY1 = 102   //女神本人
        const val ITEM_QUICK_BEAUTY2 = 103   //男神本人
        const val ITEM_QUICK_BEAUTY3 = 104   //精致小脸
        const val ITEM_QUICK_BEAUTY4 = 105   //肤白貌美
        const val ITEM_QUICK_BEAUTY5 = 106   //小清新

        //一键美颜
        const val ITEM_SMOOTH = 401    //磨皮
        const val ITEM_WHITEN = 402    //美白
        const val ITEM_ROSY = 403      //红润
        const val ITEM_SHARPEN = 404   //锐化
        const val ITEM_TEETH = 405     //美牙
        const val ITEM_DARK = 406      //去黑眼圈
        const val ITEM_NASOLABIAL = 407     //法令纹

        //瘦脸
        const val ITEM_SHAPE_THIN = 201
        //窄脸
        const val ITEM_SHAPE_NARROW = 202
        //小脸
        const val ITEM_SHAPE_SMALL = 203
        //锐化鼻梁
        const val ITEM_SHAPE_BONES = 204
        //收下巴
        const val ITEM_SHAPE_LOW_JAW = 205
        //大眼
        const val ITEM_SHAPE_EYE_ENLARGE = 206
        //圆眼
        const val ITEM_SHAPE_EYE_CIRCLE = 207
        //下巴
        const val ITEM_SHAPE_CHIN = 208
        //额头
        const val ITEM_SHAPE_FORHEAD = 209
        //鼻子
        const val ITEM_SHAPE_NOSE = 210
        //嘴型
        const val ITEM_SHAPE_MOUTH = 211
        //眼距
        const val ITEM_SHAPE_EYE_SPACE = 212
        //眼睛角度
        const val ITEM_SHAPE_EYE_ROTATE = 213
        //长鼻
        const val ITEM_SHAPE_LONG_NOSE = 214
        //人中
        const val ITEM_SHAPE_PHILTRUM = 215
        //微笑嘴角
        const val ITEM_SHAPE_SMILE = 216

        //发色
        const val ITEM_HAIR_GR1 = 301
        /**
         * Hair ids run consecutively: GR1–GR5 take 301–305, and NR1–NR18 take 306–323, so NRn
         * equals 305 plus n.
         */
        const val ITEM_HAIR_GR2 = 302
        const val ITEM_HAIR_GR3 = 303
        const val ITEM_HAIR_GR4 = 304
        const val ITEM_HAIR_GR5 = 305
        const val ITEM_HAIR_NR1 = 306
        const val ITEM_HAIR_NR2 = 307
        const val ITEM_HAIR_NR3 = 308
        const val ITEM_HAIR_NR4 = 309
        const val ITEM_HAIR_NR5 = 310
        const val ITEM_HAIR_NR6 = 311
        const val ITEM_HAIR_NR7 = 312
        const val ITEM_HAIR_NR8 = 313
        const val ITEM_HAIR_NR9 = 314
        const val ITEM_HAIR_NR10 = 315
        const val ITEM_HAIR_NR11 = 316
        const val ITEM_HAIR_NR12 = 317
        const val ITEM_HAIR_NR13 = 318
        const val ITEM_HAIR_NR14 = 319
        const val ITEM_HAIR_NR15 = 320
        const val ITEM_HAIR_NR16 = 321
        const val ITEM_HAIR_NR17 = 322
        const val ITEM_HAIR_NR18 = 323
    }
}
