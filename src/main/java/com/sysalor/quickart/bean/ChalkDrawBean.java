/*
 * Holds one entry of a multi-type chalk-draw list. getItemType returns the type field, so the
 * adapter picks the layout that matches one of the three ITEM_* constants.
 */
package com.sysalor.quickart.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.common.bean.CornerType;

public class ChalkDrawBean implements MultiItemEntity {
    public static final int ITEM_LINE = 0;
    public static final int ITEM_ORIGIN = 1;
    public static final int ITEM_RESOURCE = 2;
    /**
     * This is meant to hold an ITEM_* constant, but setType accepts any int and nothing here
     * checks the range.
     */
    public int type;
    public int iconResId;
    public String iconImage;
    /**
     * Defaults to -1, whereas a new DoubleExposureBean starts at 0. Callers that skip
     * setTitleBgColor get this value.
     */
    public int titleBgColor = -1;
    /**
     * New entries get rounding on all corners unless setCornerType changes it.
     */
    public CornerType cornerType= CornerType.ALL;
    public String picImage;
    public int picResId;
    public String title;
    public String categoryName;
    public String materialId;
    public boolean isSelect = false;

    public String getTitle() {
        return title;
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    public void setCornerType(CornerType cornerType) {
        this.cornerType = cornerType;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getPicImage() {
        return picImage;
    }

    public void setPicImage(String picImage) {
        this.picImage = picImage;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getPicResId() {
        return picResId;
    }

    public void setPicResId(int picResId) {
        this.picResId = picResId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Returns the same value as getType, and the multi-type adapter uses it to choose a layout.
     */
    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Only the type is set, so title, images and ids stay null or 0 and cornerType keeps ALL.
     */
    public static ChalkDrawBean LineItem() {
        ChalkDrawBean bean = new ChalkDrawBean();
        bean.setType(ChalkDrawBean.ITEM_LINE);
        return bean;
    }
}
