/*
 * Defines integer identifiers for click positions as compile-time constants, grouped under the
 * file's Chinese headings by screen or feature. Most values fall in the 10000s block; three footer
 * ids use 9910 to 9912. Because every entry is a const val, each use site inlines the number, so
 * callers must be recompiled when a value changes. Some values are shared by two names.
 */
package com.sysalor.common.constans

object ClickPos {
    /**
     * 首页
     */
    const val CLICK_POS_HOME = 10000

    /**
     * Editor
     */
    const val CLICK_POS_EDITOR = 10048
    /**
     * Editor sub-entries follow CLICK_POS_EDITOR at 10048: font is 10049, sticker 10050 and cutout
     * 10051. Later entries are not in numeric order; for example, filter (10061) comes after
     * cutout material (10062) in the listing.
     */
    const val CLICK_POS_EDITOR_FONT = 10049
    const val CLICK_POS_EDITOR_STICKER = 10050
    const val CLICK_POS_EDITOR_CUTOUT = 10051
    const val CLICK_POS_EDITOR_CUTOUT_MATERIAL = 10062
    const val CLICK_POS_EDITOR_FILTER = 10061
    const val CLICK_POS_EDITOR_ADJUST_HSL = 10060
    const val CLICK_POS_EDITOR_PHOTO_FRAME = 10078
    const val CLICK_POS_EDITOR_ADD = 10065
    const val CLICK_POS_EDITOR_BG = 10069
    const val CLICK_POS_EDITOR_CLIPBOARD = 10067
    const val CLICK_POS_EDITOR_DOUBLE_EXP = 10066

    /**
     * This editor-scoped remove-object id, 10103, differs from the standalone
     * CLICK_POS_REMOVE_OBJECT at 10124.
     */
    const val CLICK_POS_EDITOR_REMOVE_OBJECT = 10103

    /**
     * Shop ids interleave with the editor block: the sticker shop is 10052, one below the font
     * shop at 10053, and the filter shop jumps to 10059.
     */
    const val CLICK_POS_FONT_SHOP = 10053
    const val CLICK_POS_STICKER_SHOP = 10052
    const val CLICK_POS_FILTER_SHOP = 10059
    const val CLICK_POS_CUTOUT_REPLACE_BG = 10054

    const val CLICK_POS_CUTOUT_IMAGE_SAVE = 10068

    /**
     * 搜索
     */
    const val CLICK_POS_CUTOUT_REPLACE_ONLINE_SEARCH = 10057

    /**
     * 快捷工具
     */
    const val CLICK_POS_QUICK_MAGNIFIER = 10056
    /**
     * Editor export is 10055, a different id from the footer CLICK_EXPORT at 9910.
     */
    const val CLICK_POS_EDITOR_EXPORT = 10055
    const val CLICK_POS_SHARE = 10081
    const val CLICK_POS_QUICK_BALLPOINT_PEN = 10046
    const val CLICK_POS_DOUBLE_EXPOSURE = 10045

    /**
     * 换背景
     */
    const val CLICK_POS_REPLACE_BACKGROUND = 10042

    /**
     * 邀请弹窗弹出
     */
    const val CLICK_POS_AD_DIALOG = 10058

    /**
     * The home VIP icon and next-day sale fill 10043 and 10044, between replace background at
     * 10042 and ballpoint pen at 10046.
     */
    const val CLICK_POS_HOME_VIP_ICON = 10043
    const val CLICK_POS_NEXT_DAY_SALE = 10044

    /**
     * 抠图
     */
    const val CLICK_POS_CLIPBOARD = 10089
    /**
     * The clipboard and cutout entries in this group take 10089 to 10102. Each replace-background
     * action has three variants: a plain one starting at 10097, a cutout one starting at 10098,
     * and a com-editor one.
     */
    const val CLICK_POS_CLIPBOARD_BG = 10090
    const val CLICK_POS_RP_BG_ADD = 10092
    const val CLICK_POS_RP_BG_MATERIAL = 10093
    const val CLICK_POS_COM_EDITOR_CUTOUT_RP_BG_SEARCH = 10094
    const val CLICK_POS_CUTOUT_STICKER_SAVE = 10095
    const val CLICK_POS_STICKER_FROM_GALLERY = 10096
    const val CLICK_POS_COM_EDITOR_CUTOUT_STICKER_SAVE = 10101

    const val CLICK_POS_COM_EDITOR_CUTOUT_RP_BG_MATERIAL = 10102
    const val CLICK_POS_CUTOUT_RP_BG = 10098

    const val CLICK_POS_CUTOUT_RP_BG_MATERIAL = 10099
    const val CLICK_POS_CUTOUT_RP_BG_SEARCH = 10100
    const val CLICK_POS_RP_BG = 10097
    const val CLICK_POS_CLIPBOARD_FRAME = 10091

    /**
     * 水印
     */
    const val CLICK_POS_CLIPBOARD_EXPORT_REMOVE_WATERMARK = 10113
    /**
     * The watermark ids pair a main entry with an export entry for each screen. For example,
     * editor main is 10110 and editor export is 10111. The com-editor cutout one, at 10136, falls
     * outside the 10110 to 10116 run.
     */
    const val CLICK_POS_CLIPBOARD_MAIN_REMOVE_WATERMARK = 10112
    const val CLICK_POS_CUTOUT_RP_BG_REMOVE_WATERMARK = 10116
    const val CLICK_POS_COM_EDITOR_CUTOUT_RP_BG_REMOVE_WATERMARK = 10136
    const val CLICK_POS_RP_BG_MAIN_REMOVE_WATERMARK = 10114
    const val CLICK_POS_EDITOR_MAIN_REMOVE_WATERMARK = 10110
    const val CLICK_POS_EDITOR_EXPORT_REMOVE_WATERMARK = 10111
    /**
     * These two background "add" ids, 10133 and 10134, sit under the watermark heading even though
     * they name add actions.
     */
    const val CLICK_POS_COM_EDITOR_CUTOUT_RP_BG_ADD = 10133
    const val CLICK_POS_CUTOUT_RP_BG_ADD = 10134

    /**
     * 背景天空
     */
    const val CLICK_POS_REPLACE_SKY = 10028
    /**
     * The effect entries run from 10026 to 10040, with gaps and in a shuffled order; sketch is
     * 10039 and spiral is 10040.
     */
    const val CLICK_POS_PAPER_EFFECT = 10029
    const val CLICK_POS_COLOR_SKETCH = 10030
    const val CLICK_POS_SIMPLE_COLOR = 10032
    const val CLICK_POS_STARRY_AVATAR = 10031
    const val CLICK_POS_CONTRAST = 10035
    const val CLICK_POS_PENCIL = 10034
    const val CLICK_POS_RESCUE_BACKLIGHT = 10033
    const val CLICK_POS_CHALK_DRAW = 10036
    const val CLICK_POS_CARTOON = 10037
    const val CLICK_POS_BIAS_COLOR = 10038
    const val CLICK_POS_SKETCH = 10039
    const val CLICK_POS_SPIRAL = 10040
    const val CLICK_POS_QUICK_ART = 10026

    /**
     * EditMode
     */
    const val CLICK_POS_CUTOUT = 10135
    const val CLICK_POS_PS = 10123
    const val CLICK_POS_REMOVE_BRUSH = 10005
    const val CLICK_POS_PHOTO_MASK = 10107
    const val CLICK_POS_EDIT_TEXT = 10011
    const val CLICK_POS_EDIT_FUSION = 10007
    const val CLICK_POS_EDIT_STICKER = 10008
    const val CLICK_POS_EDIT_TEMPLATE = 10006
    const val CLICK_POS_EDIT_CROP = 10012
    const val CLICK_POS_EDIT_TEXTURE = 10012
    const val CLICK_POS_EDIT_MOSAIC = 10010
    const val CLICK_POS_AI_ART = 10041
    const val CLICK_POS_CREATION = 10001

    /**
     * 底部Tab
     */
    const val CLICK_POS_EDIT = 10002
    /**
     * The bottom tab ids are 10002 to 10004, plus materials center at 10009 and settings at 10013.
     */
    const val CLICK_POS_FILTER = 10004
    const val CLICK_POS_WORKS = 10003
    const val CLICK_POS_SETTINGS = 10013
    const val CLICK_POS_MATERIAL_CENTER = 10009

    const val CLICK_POS_REMOVE_OBJECT = 10124
    const val CLICK_POS_CLONE_STAMP = 10126
    const val CLICK_POS_EXPORT_CONFIRM = 10127
    const val CLICK_POS_EXPORT_OPEN = 10128
    const val CLICK_POS_EXPORT_CLOSE = 10129
    const val CLICK_POS_CUTOUT_MATERIAL_SAVE = 10130
    const val CLICK_POS_RENEWAL_SUB_VIP = 10131
    const val CLICK_POS_COM_EDITOR_CUTOUT_RP_BG = 10132
    const val CLICK_POS_EDITOR_COLLECT_TEMPLATE_TEXT = 10122
    const val CLICK_POS_EDITOR_TEMPLATE_TEXT = 10117
    const val CLICK_POS_EDITOR_GRAFFITI = 10118
    const val CLICK_POS_EDITOR_MOSAIC = 10119
    const val CLICK_POS_EDITOR_FACE_HAIR = 10120
    const val CLICK_POS_EDITOR_FACE_BEAUTY = 10121
    const val CLICK_POS_QUICK_ART_CYBERPUNK = 10079
    const val CLICK_POS_HOME_RECOMMEND = 10016
    const val CLICK_POS_ALSO_LIKE = 10017
    const val CLICK_POS_PHOTO_MASK_SHAPE = 10109
    const val CLICK_POS_PHOTO_MASK_PATTERN = 10108
    const val CLICK_POS_EDITOR_ATMOSPHERE = 10106
    const val CLICK_POS_EDITOR_CLONE_STAMP = 10105
    const val CLICK_POS_EDITOR_BLEMISH_REMOVAL = 10104

    const val CLICK_POS_ART_FILTER = 10047
    const val CLICK_POS_BLEMISH_REMOVAL = 10125
    const val CLICK_POS_ART_FILTER_STYLE = 10063
    const val CLICK_POS_ART_FILTER_PHOTO_FRAME = 10064


    /**
     * These names share their values with CLICK_POS_CREATION (10001) and CLICK_POS_CARTOON
     * (10037), so either name yields the same id.
     */
    const val CLICK_CREATION = 10001
    const val CLICK_CARTOON = 10037


    /**
     * 底部
     */
    const val CLICK_EXPORT = 9910
    const val CLICK_WORK_SHARE = 9911
    const val CLICK_SHARE_APP = 9912
}
