/*
 * Holds one graffiti item with public fields and matching accessors; nothing here validates the
 * fields or links them to each other.
 */
package com.sysalor.quickart.bean;

import android.graphics.drawable.Drawable;

public class GraffitiDataBean {
    public int itemType;
    public int iconResId;
    public int[] graffitiResIds;
    public Drawable palletteDrawable;
    public int palletteColor;
    public boolean selected;

    /**
     * Leaves every field at its Java default: 0, null and false.
     */
    public GraffitiDataBean() {

    }

    /**
     * Sets only the type and the icon; graffitiResIds and palletteDrawable stay null.
     */
    public GraffitiDataBean(int itemType, int iconResId) {
        this.itemType = itemType;
        this.iconResId = iconResId;
    }

    public int[] getGraffitiResIds() {
        return graffitiResIds;
    }

    /**
     * Stores the caller's array itself, so later writes to that array show through
     * getGraffitiResIds.
     */
    public void setGraffitiResIds(int[] graffitiResIds) {
        this.graffitiResIds = graffitiResIds;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Drawable getPalletteDrawable() {
        return palletteDrawable;
    }

    public void setPalletteDrawable(Drawable palletteDrawable) {
        this.palletteDrawable = palletteDrawable;
    }

    public int getPalletteColor() {
        return palletteColor;
    }

    public void setPalletteColor(int palletteColor) {
        this.palletteColor = palletteColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
