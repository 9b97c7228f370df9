/*
 * Describes one double-exposure material: identity, display name, group, corner style, title
 * colour and download, VIP and selection state, plus two loadable sources for icon and picture.
 * getItemType lets a multi-type adapter tell resource materials, file materials and separator
 * lines apart. groupName() fulfils QuickArtGroupName. The two factories build the bundled-resource
 * and separator variants. Unlike ChalkDrawBean, the line type here is 3, not 0.
 */
package com.sysalor.quickart.bean;

import androidx.annotation.DrawableRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.common.R;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.common.util.quickart.QuickArtGroupName;
import com.sysalor.quickart.App;
import com.sysalor.common.bean.CornerType;

import org.jetbrains.annotations.NotNull;

import androidx.core.content.ContextCompat;

public class DoubleExposureBean implements MultiItemEntity, QuickArtGroupName {

    public static final int ITEM_RES_MATERIAL = 1;
    public static final int ITEM_FILE_MATERIAL = 2;
    public static final int ITEM_LINE = 3;

    /**
     * Holds one of the ITEM_* constants, set through setItemType or the factories.
     */
    public int itemType;
    /**
     * Defaults to NONE, unlike ChalkDrawBean's ALL. Separator items built by LineItem keep it.
     */
    public CornerType cornerType = CornerType.NONE;
    public String themeId;
    public String materialId; // 素材Id
    public String name;
    public String groupName;
    public boolean exists;
    /**
     * Paired with exists to tell a missing material, one being fetched and one ready. Nothing here
     * keeps the two flags consistent.
     */
    public boolean downloading;
    public boolean isVipMaterial;
    public boolean selected;
    public int     titleBgColor;

    /**
     * Picture and icon are separate sources, so a file material can show a small icon while
     * loading a different full picture.
     */
    public MaterialLoadSealed picMaterial;
    public MaterialLoadSealed iconMaterial;


    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    public void setCornerType(CornerType cornerType) {
        this.cornerType = cornerType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public MaterialLoadSealed getPicMaterial() {
        return picMaterial;
    }

    public void setPicMaterial(MaterialLoadSealed picMaterial) {
        this.picMaterial = picMaterial;
    }

    public MaterialLoadSealed getIconMaterial() {
        return iconMaterial;
    }

    public void setIconMaterial(MaterialLoadSealed iconMaterial) {
        this.iconMaterial = iconMaterial;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exist) {
        this.exists = exist;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isVipMaterial() {
        return isVipMaterial;
    }

    public void setItemType(int type) {
        this.itemType = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Returns the raw field. It is null for beans built by LineItem or without setGroupName.
     */
    @NotNull
    @Override
    public String groupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setVipMaterial(boolean vipMaterial) {
        isVipMaterial = vipMaterial;
    }

    /**
     * Builds a material backed by a bundled drawable: the same resource id serves as both icon and
     * picture. It is marked present and not downloading, so no download UI applies. Group and name
     * both use the localized local string, and the title colour comes from a colour resource.
     * App.getApp() must already be set before this is called.
     */
    public static DoubleExposureBean resDoubleExposureBean(@DrawableRes int resId, CornerType cornerType) {
        DoubleExposureBean doubleExposureBean = new DoubleExposureBean();
        doubleExposureBean.setIconMaterial(new MaterialLoadSealed.ResMaterial(resId));
        doubleExposureBean.setPicMaterial(new MaterialLoadSealed.ResMaterial(resId));
        doubleExposureBean.setItemType(ITEM_RES_MATERIAL);
        doubleExposureBean.setCornerType(cornerType);
        doubleExposureBean.setDownloading(false);
        doubleExposureBean.setExists(true);
        doubleExposureBean.setGroupName(App.getApp().getString(R.string.local));
        doubleExposureBean.setName(App.getApp().getString(R.string.local));
        // Resolved to an ARGB int now, so later binds read a colour, not a resource id.
        doubleExposureBean.titleBgColor = ContextCompat.getColor(App.getApp(), com.sysalor.quickarte.R.color.sky_text_bg_default_color);
        return doubleExposureBean;
    }

    /**
     * Only the item type is set. exists stays false, name and group stay null, and cornerType
     * stays NONE.
     */
    public static DoubleExposureBean LineItem() {
        DoubleExposureBean bean = new DoubleExposureBean();
        bean.setItemType(ITEM_LINE);
        return bean;
    }
}
