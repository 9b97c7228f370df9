/*
 * Gives each style change its own method with an empty default. A tab calls only the methods for
 * its controls, and a listener overrides only those it acts on; a call that isn't overridden does
 * nothing.
 */
package com.sysalor.quickart.listener.text;

import com.sysalor.quickart.bean.text.TextEditorTypefaceData;
import com.sysalor.quickart.bean.text.TextTemplateBean;

/**
 * Told by the text editor's tabs when the user changes the selected text's style (the text
 * editor screen applies each change to the selected text layer), picks a colour-picking mode
 * (the *FunSelected calls), or adds a template.
 */
public interface TextTemplateListener {
    /**
     * Each *Changed method carries only the new value, not the text layer it applies to.
     */
    default void onTypefaceChanged(TextEditorTypefaceData typeface) {
    }

    default void onBoldChanged(boolean bold) {
    }

    default void onItalicChanged(boolean italic) {
    }

    default void onAlignmentChanged(int location) {
    }

    default void onTextColorChanged(int color) {
    }

    default void onTextAlphaChanged(int alpha) {
    }

    default void onTextSizeChanged(float textSize) {
    }

    default void onLineSpacingChanged(float spacing) {
    }

    default void onLetterSpacingChanged(float looseness) {
    }

    default void onSpacingExtraChanged(float justifyWidth) {
    }

    /**
     * Takes no argument; which mode was picked is told only by which *FunSelected method is
     * called.
     */
    default void onColorFunSelected() {
    }

    default void onStrokeFunSelected() {
    }

    default void onStrokeColorChanged(int color) {
    }

    default void onStrokeAlphaChanged(int alpha) {
    }

    default void onStrokeWidthChanged(float strokeWidth) {
    }

    default void onShadowFunSelected() {
    }

    /**
     * Turns the shadow on or off separately from its colour, radius and offsets, which the calls
     * below set.
     */
    default void onShadowEnabledChanged(boolean show) {
    }

    default void onShadowColorChanged(int color) {
    }

    default void onShadowRadiusChanged(float shadowWidth) {
    }

    /**
     * The shadow offsets arrive as ints, while its radius is a float.
     */
    default void onShadowDxChanged(int offsetX) {
    }

    default void onShadowDyChanged(int offsetY) {
    }

    default void onBackgroundFunSelected() {
    }

    default void onBackgroundColorChanged(int color) {
    }

    default void onBackgroundAlphaChanged(int alpha) {
    }

    default void onBackgroundRadiusChanged(int radius) {
    }

    default void onBackgroundMarginChanged(int margin) {
    }

    default void onFrameFunSelected() {
    }

    default void onFrameColorChanged(int color) {
    }

    default void onFrameAlphaChanged(int alpha) {
    }

    default void onFrameWidthChanged(float strokeWidth) {
    }

    default void onFramePaddingChanged(int width) {
    }

    /**
     * The delete line and the underline each take a colour, an alpha and a width; only the
     * underline also takes an offset.
     */
    default void onDeletelineFunSelected() {
    }

    default void onDeletelineColorChanged(int color) {
    }

    default void onDeletelineAlphaChanged(int alpha) {
    }

    default void onDeletelineWidthChanged(float width) {
    }

    default void onUnderlineFunSelected() {
    }

    default void onUnderlineColorChanged(int color) {
    }

    default void onUnderlineAlphaChanged(int alpha) {
    }

    default void onUnderlineWidthChanged(float width) {
    }

    default void onUnderlineOffsetChanged(float offset) {
    }

    /**
     * The bend is a single float and belongs to no colour-picking mode.
     */
    default void onBendChanged(float bendValue) {
    }

    /**
     * The whole template bean is passed in one call rather than as separate style changes.
     */
    default void onTemplateSelected(TextTemplateBean textTemplateBean) {
    }
}
