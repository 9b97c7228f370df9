package com.sysalor.quickart.bean;

import android.graphics.Bitmap;

/**
 * One entry of the mirror and graffiti effect lists: a drawable id or a rendered preview bitmap,
 * and whether it is the selected one.
 */
public class Effect {
    private int resId;
    private Bitmap bitmap;
    private boolean selected;

    public int getResId() { return resId; }
    public void setResId(int resId) { this.resId = resId; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
