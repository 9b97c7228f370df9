/*
 * List entry for an edit panel with a name, a resource id and a visibility flag, where the flag
 * decides which item type a multi-type adapter sees.
 */
package com.sysalor.quickart.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EditBean implements MultiItemEntity {

    public static final int EMPTY = 2;
    public static final int ITEM = 1;

    public String name;
    public int resId;
    public boolean visiable;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    @Override
    public int getItemType() {
        // Visible entries report ITEM (1) and hidden ones EMPTY (2), letting the adapter choose a
        // layout per entry.
        return visiable ? ITEM : EMPTY;
    }

}
