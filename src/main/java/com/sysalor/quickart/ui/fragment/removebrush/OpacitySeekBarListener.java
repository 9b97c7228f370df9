/*
 * Each opacity bar value becomes the remove view's clone alpha; nothing happens while the view is
 * null.
 */
package com.sysalor.quickart.ui.fragment.removebrush;

import android.widget.SeekBar;

/** The clone stamp's opacity bar. */
public class OpacitySeekBarListener extends BaseRemoveBrushFragment.SeekTouchListener {

    public OpacitySeekBarListener(BaseRemoveBrushFragment fragment) {
        // Binds this inner-class instance to the fragment that encloses it.
        fragment.super();
        this.fragment = fragment;
    }

    public final BaseRemoveBrushFragment fragment;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.removeView != null) {
            fragment.removeView.setCloneAlpha(progress);
        }
    }
}
