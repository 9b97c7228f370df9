/*
 * Serializable holder of brush settings for four editing tools: AI cut, magic, restore and eraser.
 * Each tool has a paint size and an offset, and restore also has an alpha; toString prints every
 * value on its own line.
 */
package com.sysalor.quickart.bean;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class PictureCutPaintData implements Serializable {

    /**
     * Fixed so saved instances still read back while the field layout stays compatible.
     */
    public static final long serialVersionUID = 6289038967353016503L;

    /**
     * AI cut starts at size 80 and the other tools at 40; offsets and restoreAlpha start at 0.
     */
    public int aiCutPaintSize = 80;
    public int aiCutOffset;
    public int magicPaintSize = 40;
    public int magicOffset;
    public int restorePaintSize = 40;
    public int restoreOffset;
    public int restoreAlpha;
    public int eraserPaintSize = 40;
    public int eraserOffset;

    @Override
    @NotNull
    public String toString() {
        return "aiCutPaintSize:" + aiCutPaintSize +
                "\naiCutOffset:" + aiCutOffset +
                "\nmagicPaintSize:" + magicPaintSize +
                "\nmagicOffset:" + magicOffset +
                "\nrestorePaintSize:" + restorePaintSize +
                "\nrestoreOffset:" + restoreOffset +
                "\nrestoreAlpha:" + restoreAlpha +
                "\neraserPaintSize:" + eraserPaintSize +
                "\neraserOffset:" + eraserOffset;
    }
}
