package com.sysalor.quickart.view;

/**
 * Receives the colour that {@link ColorPicker} builds on each change; its listener implements it.
 */
public interface ColorCallback {
    void onColorChanged(int color);
}
