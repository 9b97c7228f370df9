/*
 * Mutable row state for the blend-mode adapter, which reads the Bitmap preview it loads into the
 * row, the int name it sets as title text, the cornerType it rounds with and the select flag it
 * flips. mix and blendMode hold the mode's settings.
 */
package com.sysalor.editor.bean;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import com.sysalor.common.bean.CornerType;

/** One blend mode of the double exposure screen, with its preview of the two pictures blended. */
public class DoubleExpBlendModeBean {
    private float mix;
    private PorterDuff.Mode blendMode;
    private int blendName;
    /**
     * Written by QuickArtBlendModeAdapter.select, and only when the value changes.
     */
    private boolean select;
    /**
     * Defaults to NONE rather than null, so the adapter's corner helpers always receive a value.
     */
    private CornerType cornerType = CornerType.NONE;
    private Bitmap preview;

    public float getMix() {
        return mix;
    }

    public void setMix(float mix) {
        this.mix = mix;
    }

    public PorterDuff.Mode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(PorterDuff.Mode blendMode) {
        this.blendMode = blendMode;
    }

    public int getBlendName() {
        return blendName;
    }

    public void setBlendName(int blendName) {
        this.blendName = blendName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    public void setCornerType(CornerType cornerType) {
        this.cornerType = cornerType;
    }

    public Bitmap getPreview() {
        return preview;
    }

    public void setPreview(Bitmap preview) {
        this.preview = preview;
    }
}
