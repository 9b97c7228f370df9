/*
 * Holds process-wide lookup tables for the photo editor. They are groups of parallel arrays
 * (drawable or string resource ids, colour strings, names) in which the same index across a group
 * describes one item. Beside them sit mutable sparse maps, a bitmap cache and a default index that
 * any caller can read or replace. Filter and template arrays have five entries each, fusion
 * foreground arrays seven and blend-mode arrays thirty, so an item is added or removed at the same
 * position in every array of its group.
 */
package com.sysalor.quickart.util

import android.graphics.Bitmap
import android.util.SparseArray
import android.util.SparseIntArray

import com.sysalor.quickart.bean.VIPDataBean
import com.sysalor.quickarte.R

object Constants {
    /**
     * Runs once, the first time anything in Constants is accessed, before any property below is
     * read; the VIPDataBean it builds is not stored, so only its constructor's effects remain.
     */
    init {
        VIPDataBean()
    }


    /**
     * SOURCE retention drops this annotation from compiled classes, and it declares no parameters,
     * so it carries no allowed values of its own.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class STICKER_TYPE

    /**
     * Like STICKER_TYPE: source-only and without members.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class HELP_POS


    //滤镜图片
    @JvmStatic
    var filterIconResourceIds = intArrayOf(
        R.drawable.ic_photo_edit_filter_1,
        R.drawable.ic_photo_edit_filter_2,
        R.drawable.ic_photo_edit_filter_3,
        R.drawable.ic_photo_edit_filter_4,
        R.drawable.ic_photo_edit_filter_5
    )
    @JvmStatic
    var filterRoundViewColors = arrayOf(
        "#FFBBD581",
        "#FFFF6E6D",
        "#FFFFB718",
        "#FF82C9FF",
        "#FF9881EB"
    )
    /**
     * Five labels, one per filter index; the count must stay equal to the other filter arrays, or
     * an index taken from one array reads out of range in another.
     */
    @JvmStatic
    var filterTabList = arrayOf("LBD1", "LBD2", "LBD3", "LBD4", "LBD5")
    @JvmStatic
    var filterSpecimenImages = intArrayOf(
        R.drawable.img_photo_edit_filter_1,
        R.drawable.img_photo_edit_filter_2,
        R.drawable.img_photo_edit_filter_3,
        R.drawable.img_photo_edit_filter_4,
        R.drawable.img_photo_edit_filter_5
    )
    /**
     * Digit strings kept as text, one per filter index; compare them as exact strings, not as
     * numbers.
     */
    @JvmStatic
    var filterIds = arrayOf(
        "4712903788",
        "4291564340",
        "5228884333",
        "5394478678",
        "4933161258"
    )
    /**
     * Stems match the img_photo_edit_filter_N drawables at the same index with a .webp extension,
     * so index 0 maps to file number 1.
     */
    @JvmStatic
    var filterFileNames = arrayOf(
        "img_photo_edit_filter_1.webp",
        "img_photo_edit_filter_2.webp",
        "img_photo_edit_filter_3.webp",
        "img_photo_edit_filter_4.webp",
        "img_photo_edit_filter_5.webp"
    )

    //贴纸

    @JvmStatic
    var stickerIconresourceIds = intArrayOf(
        R.drawable.ic_photo_edit_sticker_1
    )
    //贴纸
    @JvmStatic
    var stickerImageResourceIds = intArrayOf(
        R.drawable.img_photo_edit_sticker_1,
        R.drawable.img_photo_edit_sticker_2,
        R.drawable.img_photo_edit_sticker_3,
        R.drawable.img_photo_edit_sticker_4,
        R.drawable.img_photo_edit_sticker_5,
        R.drawable.img_photo_edit_sticker_6,
        R.drawable.img_photo_edit_sticker_7,
        R.drawable.img_photo_edit_sticker_8,
        R.drawable.img_photo_edit_sticker_9,
        R.drawable.img_photo_edit_sticker_10,
        R.drawable.img_photo_edit_sticker_11,
        R.drawable.img_photo_edit_sticker_12,
        R.drawable.img_photo_edit_sticker_13,
        R.drawable.img_photo_edit_sticker_14,
        R.drawable.img_photo_edit_sticker_15,
        R.drawable.img_photo_edit_sticker_16,
        R.drawable.img_photo_edit_sticker_17,
        R.drawable.img_photo_edit_sticker_18,
        R.drawable.img_photo_edit_sticker_19,
        R.drawable.img_photo_edit_sticker_20,
        R.drawable.img_photo_edit_sticker_21,
        R.drawable.img_photo_edit_sticker_22,
        R.drawable.img_photo_edit_sticker_23,
        R.drawable.img_photo_edit_sticker_24,
        R.drawable.img_photo_edit_sticker_25,
        R.drawable.img_photo_edit_sticker_26,
        R.drawable.img_photo_edit_sticker_27,
        R.drawable.img_photo_edit_sticker_28,
        R.drawable.img_photo_edit_sticker_29,
        R.drawable.img_photo_edit_sticker_30,
        R.drawable.img_photo_edit_sticker_31,
        R.drawable.img_photo_edit_sticker_32,
        R.drawable.img_photo_edit_sticker_33,
        R.drawable.img_photo_edit_sticker_34,
        R.drawable.img_photo_edit_sticker_35,
        R.drawable.img_photo_edit_sticker_36,
        R.drawable.img_photo_edit_sticker_37,
        R.drawable.img_photo_edit_sticker_38,
        R.drawable.img_photo_edit_sticker_39,
        R.drawable.img_photo_edit_sticker_40,
        R.drawable.img_photo_edit_sticker_41,
        R.drawable.img_photo_edit_sticker_42,
        R.drawable.img_photo_edit_sticker_43,
        R.drawable.img_photo_edit_sticker_44,
        R.drawable.img_photo_edit_sticker_45,
        R.drawable.img_photo_edit_sticker_46,
        R.drawable.img_photo_edit_sticker_47,
        R.drawable.img_photo_edit_sticker_48,
        R.drawable.img_photo_edit_sticker_49,
        R.drawable.img_photo_edit_sticker_50,
        R.drawable.img_photo_edit_sticker_51,
        R.drawable.img_photo_edit_sticker_52,
        R.drawable.img_photo_edit_sticker_53,
        R.drawable.img_photo_edit_sticker_54,
        R.drawable.img_photo_edit_sticker_55,
        R.drawable.img_photo_edit_sticker_56,
        R.drawable.img_photo_edit_sticker_57,
        R.drawable.img_photo_edit_sticker_58,
        R.drawable.img_photo_edit_sticker_59,
        R.drawable.img_photo_edit_sticker_60,
        R.drawable.img_photo_edit_sticker_61,
        R.drawable.img_photo_edit_sticker_62,
        R.drawable.img_photo_edit_sticker_63,
        R.drawable.img_photo_edit_sticker_64,
        R.drawable.img_photo_edit_sticker_65,
        R.drawable.img_photo_edit_sticker_66,
        R.drawable.img_photo_edit_sticker_67,
        R.drawable.img_photo_edit_sticker_68,
        R.drawable.img_photo_edit_sticker_69,
        R.drawable.img_photo_edit_sticker_70,
        R.drawable.img_photo_edit_sticker_71,
        R.drawable.img_photo_edit_sticker_72,
        R.drawable.img_photo_edit_sticker_73,
        R.drawable.img_photo_edit_sticker_74,
        R.drawable.img_photo_edit_sticker_75,
        R.drawable.img_photo_edit_sticker_76,
        R.drawable.img_photo_edit_sticker_77,
        R.drawable.img_photo_edit_sticker_78,
        R.drawable.img_photo_edit_sticker_79,
        R.drawable.img_photo_edit_sticker_80,
        R.drawable.img_photo_edit_sticker_81,
        R.drawable.img_photo_edit_sticker_82,
        R.drawable.img_photo_edit_sticker_83,
        R.drawable.img_photo_edit_sticker_84,
        R.drawable.img_photo_edit_sticker_85,
        R.drawable.img_photo_edit_sticker_86,
        R.drawable.img_photo_edit_sticker_87,
        R.drawable.img_photo_edit_sticker_88,
        R.drawable.img_photo_edit_sticker_89,
        R.drawable.img_photo_edit_sticker_90
    )



    //模板
    @JvmStatic
    var templateIconresourceIds = intArrayOf(
        R.drawable.ic_photo_edit_template_1,
        R.drawable.ic_photo_edit_template_2,
        R.drawable.ic_photo_edit_template_3,
        R.drawable.ic_photo_edit_template_4,
        R.drawable.ic_photo_edit_template_5
    )
    //模板
    @JvmStatic
    var templateSpecimenImages = intArrayOf(
        R.drawable.img_photo_edit_template_1,
        R.drawable.img_photo_edit_template_2,
        R.drawable.img_photo_edit_template_3,
        R.drawable.img_photo_edit_template_4,
        R.drawable.img_photo_edit_template_5
    )
    /**
     * One opaque colour per template index, aligned with both template drawable arrays, all five
     * long.
     */
    @JvmStatic
    var templateColors = arrayOf(
        "#FFFFFED4",
        "#FF44FBCA",
        "#FFB5E9BC",
        "#FFFFB718",
        "#FFFADA59"
    )



    val fusionFgIconResourceIds = intArrayOf(
        R.drawable.ic_fusion_fg_1,
        R.drawable.ic_fusion_fg_4,
        R.drawable.ic_fusion_fg_5,
        R.drawable.ic_fusion_fg_6,
        R.drawable.ic_fusion_fg_7,
        R.drawable.ic_fusion_fg_8,
        R.drawable.ic_fusion_fg_9
    )
    /**
     * Same numbering as fusionFgIconResourceIds, so index 1 is the _4 drawable in both.
     */
    val fusionFgSpecimenImageResourceIds = intArrayOf(
        R.drawable.img_fusion_fg_1,
        R.drawable.img_fusion_fg_4,
        R.drawable.img_fusion_fg_5,
        R.drawable.img_fusion_fg_6,
        R.drawable.img_fusion_fg_7,
        R.drawable.img_fusion_fg_8,
        R.drawable.img_fusion_fg_9
    )
    /**
     * Display names for blend modes; position i matches blendModeKeys[i], e.g. index 3 is
     * CGE_BLEND_MULTIPLY and "multiply ".
     */
    @JvmStatic
    var blendModeNameResourceIds = intArrayOf(
        R.string.CGE_BLEND_MIX,
        R.string.CGE_BLEND_DISSOLVE,
        R.string.CGE_BLEND_DARKEN,
        R.string.CGE_BLEND_MULTIPLY,
        R.string.CGE_BLEND_COLORBURN,
        R.string.CGE_BLEND_LINEARBURN,
        R.string.CGE_BLEND_DARKER_COLOR,
        R.string.CGE_BLEND_LIGHTEN,
        R.string.CGE_BLEND_SCREEN,
        R.string.CGE_BLEND_COLORDODGE,
        R.string.CGE_BLEND_LINEARDODGE,
        R.string.CGE_BLEND_LIGHTERCOLOR,
        R.string.CGE_BLEND_OVERLAY,
        R.string.CGE_BLEND_SOFTLIGHT,
        R.string.CGE_BLEND_HARDLIGHT,
        R.string.CGE_BLEND_VIVIDLIGHT,
        R.string.CGE_BLEND_LINEARLIGHT,
        R.string.CGE_BLEND_PINLIGHT,
        R.string.CGE_BLEND_HARDMIX,
        R.string.CGE_BLEND_DIFFERENCE,
        R.string.CGE_BLEND_EXCLUDE,
        R.string.CGE_BLEND_SUBTRACT,
        R.string.CGE_BLEND_DIVIDE,
        R.string.CGE_BLEND_HUE,
        R.string.CGE_BLEND_SATURATION,
        R.string.CGE_BLEND_COLOR,
        R.string.CGE_BLEND_LUMINOSITY,
        R.string.CGE_BLEND_ADD,
        R.string.CGE_BLEND_ADDREV,
        R.string.CGE_BLEND_COLORBW
    )
    /**
     * Each key ends in a space that is part of the value, so comparisons and string building must
     * keep it; order must stay aligned with blendModeNameResourceIds.
     */
    @JvmStatic
    var blendModeKeys = arrayOf(
        "mix ",
        "dissolve ",
        "darken ",
        "multiply ",
        "colorburn ",
        "linearburn ",
        "darkercolor ",
        "lighten ",
        "screen ",
        "colordodge ",
        "lineardodge ",
        "lightercolor ",
        "overlay ",
        "softlight ",
        "hardlight ",
        "vividlight ",
        "linearlight ",
        "pinlight ",
        "hardmix ",
        "difference ",
        "exclude ",
        "subtract ",
        "divide ",
        "hue ",
        "saturation ",
        "color ",
        "luminosity ",
        "add ",
        "addrev ",
        "colorbw "
    )

    /**
     * Shared int-to-int map; get on a missing key returns 0 unless a default is passed, and
     * SparseIntArray does not coordinate writes from several threads.
     */
    var sparseCounts = SparseIntArray()
    /**
     * Separate map with the same layout as sparseCounts; reassigning the var discards all stored
     * pairs for every reader.
     */
    var sparseTotals = SparseIntArray()
    /**
     * Holds strong references, so each bitmap stays in memory until removed or the map is
     * replaced; a missing key returns null.
     */
    var bitmapCache = SparseArray<Bitmap>()
    /**
     * Shared mutable default starting at 1; nothing here checks it against any array length.
     */
    var defaultIndex = 1


}
