/*
 * Brush size bar listener: each value sets the remove view's size. A touch cancels the pending
 * hide and shows the clone cursor, and a release schedules hideSeekBarTask on the fragment's
 * handler.
 */
package com.sysalor.quickart.ui.fragment.removebrush;

import com.sysalor.common.view.GreatSeekBar;

/** The brush size bar: sets the remove view's brush size and shows it while dragged. */
public class SizeSeekBarListener implements GreatSeekBar.OnSeekBarChangeListener {
    public final BaseRemoveBrushFragment fragment;

    public SizeSeekBarListener(BaseRemoveBrushFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(GreatSeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.removeView != null) {
            fragment.removeView.setSize(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(GreatSeekBar seekBar) {
        // Without this, a hide scheduled by an earlier release could fire mid-drag.
        fragment.handler.removeCallbacks(fragment.hideSeekBarTask);
        if (fragment.removeView != null) {
            fragment.removeView.showCloneCursor = true;
        }
    }

    @Override
    public void onStopTrackingTouch(GreatSeekBar seekBar) {
        // The bar hides 2500 ms after release unless a new touch cancels it first.
        fragment.handler.postDelayed(fragment.hideSeekBarTask, 2500);
    }
}
