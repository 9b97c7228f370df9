/*
 * Carries one texture list entry whose itemType, read through MultiItemEntity, picks the row's
 * layout; fields are public and written directly, while the getters serve reads and select alone
 * has a setter.
 */
package com.sysalor.quickart.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.common.bean.CornerType;
import com.sysalor.quickart.texture.TextureInterface;

/**
 * One item of the texture list. Types: 1 the original picture, 2 a texture to blend, 3 the line
 * between groups, 4 "more" (the material center).
 */
public class TextureBean implements MultiItemEntity {
    /**
     * Not final, so assigning it after construction changes the row type this entry reports.
     */
    public int itemType;
    public String id;
    public String materialId;
    public String textureName;
    public boolean select;
    public boolean vipMaterial;
    public boolean showLine;
    /**
     * An ARGB colour int; left at 0 it is fully transparent.
     */
    public int textureTextBackgroundColor;
    /**
     * Starts as NONE, so getCornerType returns a value unless null is assigned.
     */
    public CornerType cornerType = CornerType.NONE;
    public TextureInterface textureInterface;

    public TextureBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getId() {
        return id;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getTextureName() {
        return textureName;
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

    public boolean isShowLine() {
        return showLine;
    }

    public int getTextureTextBackgroundColor() {
        return textureTextBackgroundColor;
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    /**
     * Null until a caller assigns it.
     */
    public TextureInterface getTextureInterface() {
        return textureInterface;
    }
}
