/*
 * Entry for a favorites list that combines background and foreground paths, a material id and
 * bean, a palette drawable, an image URL and a theme lock type. It also carries selected and
 * delete flags and an item type used to tell entries apart.
 */
package com.sysalor.quickart.bean;

import com.sysalor.material.bean.MaterialBean;

import android.graphics.drawable.Drawable;

public class FavoriteImageBean {
    public boolean selected;
    public boolean delete;
    public String bgPath;
    public String fgPath;
    public String materialId;
    public MaterialBean materialBean;
    public Drawable paletteDrawable;
    /**
     * Read by isVipMaterial to decide whether the entry counts as VIP.
     */
    public int themeLockType;
    public String imageUrl;

    public String getBgPath() {
        return bgPath;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Declared after its accessors. It stays 0 when the no-argument constructor is used.
     */
    public int itemType;

    public FavoriteImageBean() {

    }

    /**
     * Sets only the item type; every other field keeps its default until set.
     */
    public FavoriteImageBean(int itemType) {
        this.itemType = itemType;
    }

    public String getFgPath() {
        return fgPath;
    }


    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public void setFgPath(String fgPath) {
        this.fgPath = fgPath;
    }

    public MaterialBean getMaterialBean() {
        return materialBean;
    }

    public void setMaterialBean(MaterialBean materialBean) {
        this.materialBean = materialBean;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public Drawable getPaletteDrawable() {
        return paletteDrawable;
    }

    public void setPaletteDrawable(Drawable paletteDrawable) {
        this.paletteDrawable = paletteDrawable;
    }


    public int getThemeLockType() {
        return themeLockType;
    }

    public void setThemeLockType(int themeLockType) {
        this.themeLockType = themeLockType;
    }

    /**
     * True only for lock types 1, 4 and 9. For example, 2 or 0 gives false.
     */
    public boolean isVipMaterial() {
        return themeLockType == 1 || themeLockType == 4 || themeLockType == 9;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
