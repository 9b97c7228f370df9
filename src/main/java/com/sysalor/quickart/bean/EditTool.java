/*
 * Describes one editing tool: a drawable icon resource, a string resource for its name, a type
 * code from the EDIT_* constants and a selected flag.
 */
package com.sysalor.quickart.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class EditTool {

    /**
     * Type codes are the distinct values 1 through 13. The constructor does not check that a given
     * type is one of them.
     */
    public static final int EDIT_FILTER = 1;
    public static final int EDIT_REMOVE_BRUSH = 2;
    public static final int EDIT_CLONE_STAMP = 3;
    public static final int EDIT_BLEMISH_BRUSH = 4;
    public static final int EDIT_FUSION = 5;
    public static final int EDIT_STICKER = 6;
    public static final int EDIT_MIRROR = 7;
    public static final int EDIT_ADJUST = 8;
    public static final int EDIT_TEMPLATE = 9;
    public static final int EDIT_CROP = 10;
    public static final int EDIT_TEXT_EDITOR = 11;
    public static final int EDIT_MOSAIC = 12;
    public static final int EDIT_TEXTURE = 13;


    /**
     * The resource annotations let lint check that icon and name are resource ids; type is
     * unchecked.
     */
    public EditTool(@DrawableRes int icon, @StringRes int name, int type) {
        this.icon = icon;
        this.name = name;
        this.type = type;
    }

    public int icon;
    /**
     * A string resource id, not display text.
     */
    public int name;
    /**
     * Has no accessor and is read as a field.
     */
    public int type;
    public boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }
}
