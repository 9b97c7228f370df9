package com.sysalor.quickart.bean;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.common.bean.CornerType;

/**
 * One entry of the contrast screen's gradient list: the custom gradient (type 1, its icon the
 * gradient now in use), a preset gradient (type 2, its colours), or the separator line (type 3).
 */
public class ArtContRastBean implements MultiItemEntity {
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_PRESET = 2;
    public static final int TYPE_LINE = 3;

    private final int itemType;
    private String softColorName = "";
    private Bitmap icon;
    private int[] colors = new int[0];
    private boolean select;
    private boolean vipMaterial;
    private int textureTextBackgroundColor = Color.TRANSPARENT;
    private CornerType cornerType = CornerType.NONE;
    private boolean showLine = true;

    public ArtContRastBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getSoftColorName() {
        return softColorName;
    }

    public void setSoftColorName(String softColorName) {
        this.softColorName = softColorName;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /** The gradient's colours (a preset's two to four; empty for the custom and line entries). */
    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isVipMaterial() {
        return vipMaterial;
    }

    public int getTextureTextBackgroundColor() {
        return textureTextBackgroundColor;
    }

    public void setTextureTextBackgroundColor(int textureTextBackgroundColor) {
        this.textureTextBackgroundColor = textureTextBackgroundColor;
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    public void setCornerType(CornerType cornerType) {
        this.cornerType = cornerType;
    }

    public boolean isShowLine() {
        return showLine;
    }
}
