/*
 * A plain holder that pairs display text and an icon resource id with the numeric id reported when
 * the item is chosen.
 */
package com.sysalor.photolab.activity.effect.sourcepicker.icontextlistadapter;

public class IconTextListItem {
    public Integer iconId;
    public String text;
    public int id;

    public IconTextListItem(String text, Integer iconId, int id) {
        this.iconId = iconId;
        this.text = text;
        this.id = id;
    }

    public Integer getIconId() {
        return iconId;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
