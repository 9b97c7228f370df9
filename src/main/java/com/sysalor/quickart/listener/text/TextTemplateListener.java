package com.sysalor.quickart.listener.text;

/**
 * Told by the text editor's tabs when the user changes the text's style.
 */
public interface TextTemplateListener {
    void onTextSizeChanged(int progress);

    void onLineSpaceChanged(int progress);

    void onColumnSpaceChanged(int progress);

    /** The stroke tab's sliders. */
    default void onStrokeAlphaChanged(int alpha) {
    }

    default void onStrokeWidthChanged(int width) {
    }

    /** The shadow tab's sliders (the radius is at least 1). */
    default void onShadowXChanged(int x) {
    }

    default void onShadowYChanged(int y) {
    }

    default void onShadowRadiusChanged(int radius) {
    }

    /** The frame tab's sliders. */
    default void setFrameAlpha(int alpha) {
    }

    default void setFrameWidth(int width) {
    }

    default void setFrameMargin(int margin) {
    }

    /** The underline tab's sliders. */
    default void setAlpha(int alpha) {
    }

    default void setWidth(int width) {
    }

    default void setMargin(int margin) {
    }
}
