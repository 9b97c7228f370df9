/*
 * Maps click position codes to analytics event labels read from string resources, answering
 * lookups through from, which getFromAction in AnalyticsExt calls. The table is filled once in
 * init when the object is first accessed. Labels are therefore resolved at that moment and keep
 * that text for the life of the process. A later put to the same position overwrites an earlier
 * one, and several positions share one label, so a label alone does not always tell which position
 * sent it.
 */
package com.sysalor.common.analytics

import com.sysalor.common.R
import com.sysalor.common.extensions.resToString
import kotlin.jvm.JvmStatic

@Suppress("DEPRECATION")
object AnalyticsMap {
    /**
     * Keys are click positions and values the resolved label text; only init writes to it.
     */
    private var clickPosMap = HashMap<Int, String>()

    /**
     * JvmStatic lets Java callers call AnalyticsMap.from directly instead of going through
     * INSTANCE.
     */
    @JvmStatic
    fun from(clickPos: Int): String {
        // Any position not put in init yields an empty string rather than null.
        return clickPosMap[clickPos] ?: ""
    }

    /**
     * Runs once on first access to AnalyticsMap, such as the first from call, so every resToString
     * call below happens at that point.
     */
    init {
        clickPosMap[10036] = R.string.anal_chalk_drawing_contrast.resToString()
        // 摳圖
        clickPosMap[10001] = R.string.anal_cutout.resToString()

        // The codes here are listed out of numeric order; order matters only for repeated keys,
        // where the last put wins.
        clickPosMap[10031] = R.string.anal_starry_avatar.resToString()
        clickPosMap[10032] = R.string.anal_simple_color_contrast.resToString()
        clickPosMap[10035] = R.string.anal_radical_contrast.resToString()
        clickPosMap[10028] = R.string.anal_replace_sky.resToString()
        clickPosMap[10037] = R.string.anal_cartoon_contrast.resToString()
        clickPosMap[10038] = R.string.anal_bias_color_contrast.resToString()
        clickPosMap[10033] = R.string.anal_rescue_backlight_photo.resToString()
        clickPosMap[10039] = R.string.anal_sketch_effects.resToString()
        clickPosMap[10034] = R.string.anal_pencil_effect.resToString()
        clickPosMap[10029] = R.string.anal_paper_contrast.resToString()
        clickPosMap[10030] = R.string.anal_color_sketch_contrast.resToString()
        clickPosMap[10040] = R.string.anal_simple_spiral_contrast.resToString()
        clickPosMap[10046] = R.string.anal_ballpoint_effects.resToString()
        clickPosMap[10045] = R.string.anal_simple_double_exposure_contrast.resToString()
        clickPosMap[10056] = R.string.anal_magnifier_effects.resToString()

        // 涂鴉編輯
        clickPosMap[10002] = R.string.anal_graffiti_edit.resToString()
        // 我的作品
        clickPosMap[10003] = R.string.anal_works.resToString()
        clickPosMap[10041] = R.string.anal_photo_lab.resToString()
        // 一鍵消除
        clickPosMap[10005] = R.string.anal_remove.resToString()
        // 首页，會員icon點擊
        clickPosMap[10043] = R.string.anal_home_vip_icon.resToString()
        // 首页，次日促销
        clickPosMap[10044] = R.string.anal_next_day_sale.resToString()
        // 首页，點擊settings
        clickPosMap[10013] = R.string.anal_setting.resToString()
        // 編輯頁面：滤镜
        clickPosMap[10004] = R.string.anal_edit_tool_filter.resToString()
        // 編輯頁面：貼紙
        clickPosMap[10008] = R.string.anal_edit_tool_sticker.resToString()
        // 編輯頁面：模板
        clickPosMap[10006] = R.string.anal_edit_tool_template.resToString()
        // 編輯頁面：文字
        clickPosMap[10011] = R.string.anal_text_editor_1.resToString()
        // 編輯頁面：裁切
        clickPosMap[10012] = R.string.anal_edit_tool_clip.resToString()
        // 編輯頁面：紋理 (put after clip: the texture tool sends 10012, the crop tool no position)
        clickPosMap[10012] = R.string.anal_edit_tool_texture.resToString()
        // 編輯頁面：馬賽克
        clickPosMap[10010] = R.string.anal_mosaic.resToString()

        // advertising_pop
        clickPosMap[10058] = R.string.anal_ad_dialog.resToString()

        // 趣味滤镜
        clickPosMap[10047] = R.string.anal_art_filter.resToString()
        // 拼图
        clickPosMap[10048] = R.string.anal_com_editor.resToString()
        // 拼图-文字
        clickPosMap[10049] = R.string.anal_com_editor_font.resToString()
        // 拼图-贴纸
        clickPosMap[10050] = R.string.anal_com_editor_sticker.resToString()
        // 拼图-摳图
        clickPosMap[10051] = R.string.anal_com_editor_cutout.resToString()
        // 贴纸商店
        clickPosMap[10052] = R.string.anal_sticker_shop.resToString()
        // 字体商店
        clickPosMap[10053] = R.string.anal_font_shop.resToString()
        // 摳圖_背景
        clickPosMap[10054] = R.string.anal_cutout_replace_bg.resToString()
        // 拼图-导出
        clickPosMap[10055] = R.string.anal_com_editor_export.resToString()
        // 摳圖_背景_联网搜索
        clickPosMap[10057] = R.string.anal_cutout_replace_bg_online_search.resToString()
        // hsl
        clickPosMap[10060] = R.string.anal_adjust_hsl.resToString()
        // 滤镜素材商店
        clickPosMap[10059] = R.string.anal_filter_material_shop.resToString()
        // 拼图-滤镜
        clickPosMap[10061] = R.string.anal_com_editor_filter.resToString()
        // 摳圖素材
        clickPosMap[10062] = R.string.anal_cutout_material.resToString()
        // 趣味滤镜-風格
        clickPosMap[10063] = R.string.anal_art_filter_style.resToString()
        // 趣味滤镜-相框
        clickPosMap[10064] = R.string.anal_art_filter_photo_frame.resToString()

        // 編輯頁面：添加
        clickPosMap[10065] = R.string.anal_editor_add.resToString()
        // 編輯頁面：剪貼畫
        clickPosMap[10067] = R.string.anal_editor_clipboard.resToString()
        // 編輯頁面：雙重曝光
        clickPosMap[10066] = R.string.anal_editor_double_exp.resToString()
        // 編輯頁面：背景
        clickPosMap[10069] = R.string.anal_editor_bg.resToString()
        // 編輯頁面：相框
        clickPosMap[10078] = R.string.anal_editor_photo_frame.resToString()

        // 氛围
        clickPosMap[10106] = R.string.anal_atmosphere.resToString()
        // 分享
        clickPosMap[10081] = R.string.anal_share.resToString()

        clickPosMap[10107] = R.string.anal_photo_mask1.resToString()
        // 赛博朋克
        clickPosMap[10079] = R.string.anal_cyberpunk_tone.resToString()

        clickPosMap[10123] = R.string.anal_paste.resToString()
        // 10124 shares the anal_remove label with 10005, so both positions report the same event.
        clickPosMap[10124] = R.string.anal_remove.resToString()
        clickPosMap[10125] = R.string.anal_blemish.resToString()
        clickPosMap[10126] = R.string.anal_clone.resToString()
        // 10042 and 10097 both map to anal_rp_bg and cannot be told apart by label.
        clickPosMap[10042] = R.string.anal_rp_bg.resToString()

        clickPosMap[10127] = R.string.anal_export_1.resToString()
        clickPosMap[10128] = R.string.anal_export_page_start.resToString()
        clickPosMap[10129] = R.string.anal_export_close.resToString()

        // 背景相關
        clickPosMap[10097] = R.string.anal_rp_bg.resToString()

        clickPosMap[10111] = R.string.anal_edit_8.resToString()
        clickPosMap[10110] = R.string.anal_edit_7.resToString()
        clickPosMap[10095] = R.string.anal_cutout_material_save.resToString()
        clickPosMap[10121] = R.string.anal_face_meixing.resToString()
        clickPosMap[10120] = R.string.anal_face_meifa.resToString()
        clickPosMap[10101] = R.string.anal_com_editor_cutout_material_save.resToString()

        // 摳圖換背景 相關統計
        clickPosMap[10098] = R.string.anal_cutout_rp_bg.resToString()
        // The cutout flow and the collage editor cutout flow use separate codes, e.g. 10134 and
        // 10133, so each flow reports its own label.
        clickPosMap[10134] = R.string.anal_cutout_rp_bg_add.resToString()
        clickPosMap[10132] = R.string.anal_com_editor_cutout_rp_bg.resToString()
        clickPosMap[10133] = R.string.anal_com_editor_cutout_rp_bg_add.resToString()
        // 10135 reuses anal_cutout, the same label as 10001.
        clickPosMap[10135] = R.string.anal_cutout.resToString()
        clickPosMap[10099] = R.string.anal_cutout_rp_bg_material.resToString()
        clickPosMap[10100] = R.string.anal_cutout_rp_bg_search.resToString()
        clickPosMap[10094] = R.string.anal_com_editor_cutout_rp_bg_search.resToString()
        clickPosMap[10102] = R.string.anal_com_editor_cutout_rp_bg_material.resToString()
        clickPosMap[10136] = R.string.anal_com_editor_cutout_rp_bg_remove_watermark.resToString()
        clickPosMap[10116] = R.string.anal_cutout_rp_bg_remove_watermark.resToString()
        clickPosMap[10131] = R.string.anal_k12.resToString()

        // These three codes sit below the 10000 range used elsewhere; from treats them like any
        // other key.
        clickPosMap[9910] = R.string.anal_export.resToString()
        clickPosMap[9911] = R.string.anal_work_share.resToString()
        clickPosMap[9912] = R.string.anal_share_app.resToString()

        // 10037 was already put earlier with the same resource, so this put replaces it with an
        // equal value and changes no lookup.
        clickPosMap[10037] = R.string.anal_cartoon_contrast.resToString()
    }
}
