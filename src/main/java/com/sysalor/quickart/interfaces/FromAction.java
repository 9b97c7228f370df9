/*
 * Source-only string annotation whose constants are the values lint accepts for parameters
 * annotated with it. The first thirteen constants below are listed in the StringDef.
 */
package com.sysalor.quickart.interfaces;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({FromAction.REMOVE_ADS, FromAction.TEXT_EDITOR, FromAction.ONLINE_SEARCH, FromAction.MATERIAL, FromAction.CUT_OUT_STICKER, FromAction.REMOVE_BRUSH, FromAction.WATERMARK, FromAction.VIP_PROMOTION, FromAction.ID_PHOTO, FromAction.EDITOR_ADJUST_HSL, FromAction.DOUTU_EDIT, FromAction.NEXT_DAYS_HONG_BAO, FromAction.CHECK_IN_HONG_BAO})
@Retention(RetentionPolicy.SOURCE)
public @interface FromAction {
    String REMOVE_ADS = "去除广告";
    String MATERIAL = "素材";
    String CUT_OUT_STICKER = "半成品";
    String ONLINE_SEARCH = "在线搜索";
    String TEXT_EDITOR = "文字编辑";
    String WATERMARK = "水印";
    String REMOVE_BRUSH = "消除笔";
    String VIP_PROMOTION = "促销";
    String ID_PHOTO = "证件照";
    String EDITOR_ADJUST_HSL = "HSL";
    String DOUTU_EDIT= "斗图制作";
    String NEXT_DAYS_HONG_BAO= "次日红包";
    String CHECK_IN_HONG_BAO= "打卡红包";
    // IDPHOTO_GALLERY and IDPHOTO_CAMERA are not among the StringDef values, so lint does not
    // accept them where this annotation is required.
    String IDPHOTO_GALLERY= "相册";
    String IDPHOTO_CAMERA= "相机";

}
