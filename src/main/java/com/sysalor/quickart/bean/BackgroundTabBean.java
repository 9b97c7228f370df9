/*
 * Describes one tab of a background picker: its title, selection state, a drawable id in tagResId,
 * the tab kind, an id string, an optional MaterialBean list and a subject type string. All fields
 * are public and mutable, so callers may set them directly or through the accessors.
 */
package com.sysalor.quickart.bean;

import androidx.annotation.DrawableRes;

import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickart.api.SubjectsType;

import java.util.ArrayList;

public class BackgroundTabBean {

    /**
     * 收藏的背景
     */
    public static final int TAB_FAVORITE = 1;

    /**
     * 本地背景
     */
    public static final int TAB_LOCAL = 2;

    /**
     * 高清背景
     */
    public static final int TAB_HIGH_BACKGROUND = 3;

    /**
     * 普通背景
     */
    public static final int TAB_NORMAL_BACKGROUND = 4;

    /**
     * 联网搜索
     */
    public static final int TAB_ONLINE_SEARCH = 5;

    public String title;
    public boolean selected;
    public int tagResId;
    /**
     * Holds one of the TAB_ constants; the first two constructors leave it at 0, which matches
     * none of them.
     */
    public int tabType;
    public String uId;
    /**
     * Null until setMaterialBeans is called; getMaterialBeans returns this same list, so changes
     * made through it affect the tab.
     */
    public ArrayList<MaterialBean> materialBeans;
    public @SubjectsType String subjectsType;

    /**
     * Leaves every field at its default: null title, tabType 0 and selected false.
     */
    public BackgroundTabBean() {
    }

    public BackgroundTabBean(String title, boolean selected) {
        this.selected = selected;
        this.title = title;
    }

    public BackgroundTabBean(String title, boolean selected, int tabType) {
        this.selected = selected;
        this.title = title;
        this.tabType = tabType;
    }

    public ArrayList<MaterialBean> getMaterialBeans() {
        return materialBeans;
    }

    public String getSubjectsType() {
        return subjectsType;
    }

    public int getTabType() {
        return tabType;
    }

    public int getTagResId() {
        return tagResId;
    }

    public String getTitle() {
        return title;
    }

    public String getuId() {
        return uId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setMaterialBeans(ArrayList<MaterialBean> materialBeans) {
        this.materialBeans = materialBeans;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubjectsType(String subjectsType) {
        this.subjectsType = subjectsType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setTagResId(@DrawableRes int tagResId) {
        this.tagResId = tagResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }



}
