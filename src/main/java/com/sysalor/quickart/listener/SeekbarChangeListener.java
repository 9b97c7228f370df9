package com.sysalor.quickart.listener;

import android.widget.SeekBar;

/**
 * A seek bar listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class SeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
