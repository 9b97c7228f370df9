/*
 * Holds compile-time string constants that name material, sticker, filter, background and tutorial
 * types. Because they are const val, each value is inlined where it is used, so a changed value
 * reaches callers only after they are recompiled. Matching on these keys is by exact string, so
 * case and spelling must stay as written.
 */
package com.sysalor.component.service.material

object MaterialTypeApi {
    const val NORMAL_BACKGROUND = "tihuanbeijing"
    const val HD_REPLACE_BACKGROUND = "HDtihuanbeijing"
    const val THREE_DIMENSION_BACKGROUND = "3Dbeijing"

    const val TYPE_COM_EDITOR_BORDER = "BorderMaterial2022"

    const val STICKER = "Stickers_polish_ver"
    const val STICKER_2021 = "Stickers_polish_edit"

    const val TYPE_PART_COMPETITION = "PhotoCompetition"
    const val TYPE_SKY_MATERIAL_2021 = "SkyMaterial2022"
    const val TYPE_MASK_PATTERN = "MaskPattern"
    const val TYPE_MOSAIC = "Masek_store_material"
    const val TYPE_ATMOSPHERE = "AtmosphereMaterial"
    const val ART_FILTER = "Art_Filter"
    const val FILTER_API = "QuickArt_Filter_shop"
    const val EDIT_FUSION_MATERIAL = "edit_Fusion_material"

    const val TUTORIAL_REPLACE_SKY = "TutorialsSky"

    /**
     * 蒙版照片
     */
    const val EDIT_PHOTO_MASK_PICTURE_MATERIAL = "Photo_mask_picture_material"

    /**
     * 抠图背景素材
     */
    const val SHOP_CUTOUT_BG_MATERIAL = "ShopCutoutBackgroundMaterial"

    const val BG_STORE_MATERIAL = "BG_store_material"
    const val BG_EDIT_MATERIAL = "BG_edit_material"
    const val AI_ART_MATERIAL = "AI_ArtMaterial"

    // 教程
    const val TUTORIAL_CLIPBOARD = "TutorialsClipboard"
    const val TUTORIAL_FUSION = "Fusion_tutorial"
    const val TUTORIAL_CUTOUT = "TutorialsCutout"
    /**
     * TUTORIAL_CLONE_STAMP and TUTORIAL_CLONE hold the same string, so a comparison cannot tell
     * them apart, and in a when with separate arms for both, only the first arm is ever reached.
     */
    const val TUTORIAL_CLONE_STAMP = "TutorialsClone"
    const val TUTORIAL_CLONE = "TutorialsClone"
    /**
     * This constant and TUTORIAL_REMOVE_OBJECT share one value, as do the two blemish-removal
     * constants below. Editing one of a pair does not update the other.
     */
    const val TUTORIAL_TUTORIALS_REMOVE_OBJECT = "TutorialsRemoveObject"
    const val TUTORIAL_REMOVE_OBJECT = "TutorialsRemoveObject"
    const val TUTORIAL_TUTORIALS_BLEMISH_REMOVAL = "TutorialsBlemishRemoval"
    const val TUTORIAL_BLEMISH_REMOVAL = "TutorialsBlemishRemoval"
    const val TUTORIAL_PS = "TutorialsPS"
    const val TUTORIAL_HSL = "TutorialsHSL"
    const val TUTORIAL_RP_BG = "TutorialsReplaceBG"
    const val TUTORIAL_TEXT = "TutorialsText"

    const val TYPE_LOOKING_FOR_INSPIRATION = "TeachingVideo-lookingForInspiration"

    const val FONT_API = "QuickArt_Font"

    /**
     * emoji表情
     */
    const val EMOJI_STICKER = "QuickArt_emoji"

    /**
     * 剪贴板框边
     */
    const val EDIT_CLIPBOARD_FRAME = "Edit_Clipboard_Frame"

    const val EDIT_PHOTO_MASK = "PhotoMask"

    /**
     * cutout背景3Dbg
     */
    const val CUTOUT_BG_3D_BG = "cutout_bg_3dbg"
}
