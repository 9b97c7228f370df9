package com.sysalor.quickart.view.popup.base;

import android.view.View;

/** What a popup is built from: its content (a view, else a layout), its size and its touch rules. */
public class PopupParams {
    public View contentView;
    public int layoutResId;
    public int width = -1;
    public int height = -2;
    public boolean outsideTouchable = true;
    public boolean focusable = false;
    /** How much the window behind darkens, 0..1 (1: not at all). */
    public float backgroundLevel = 1f;
}
