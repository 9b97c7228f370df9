/*
 * Holds a mall category as an icon, a name and a type string, with plain accessors.
 */
package com.sysalor.quickart.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class MallCategory {
    public int icon;
    public int name;
    public String type;

    public int getIcon() {
        return icon;
    }

    public void setIcon(@DrawableRes int icon) {
        this.icon = icon;
    }

    public int getName() {
        return name;
    }

    public void setName(@StringRes int name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
