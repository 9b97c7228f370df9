/*
 * Hardness bar listener: each progress value goes straight to the clone hardness of the fragment's
 * remove view.
 */
package com.sysalor.quickart.ui.fragment.removebrush;

import android.widget.SeekBar;

/** The clone stamp's hardness bar (the blur of the stroke's edge). */
public class HardnessSeekBarListener extends BaseRemoveBrushFragment.SeekTouchListener {

    public HardnessSeekBarListener(BaseRemoveBrushFragment fragment) {
        // SeekTouchListener is an inner class, so Java needs the outer fragment as its enclosing
        // instance.
        fragment.super();
        this.fragment = fragment;
    }

    public final BaseRemoveBrushFragment fragment;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.removeView != null) {
            fragment.removeView.setCloneHardness(progress);
        }
    }
}
