package com.sysalor.quickart.ui.activity.edit;

import android.widget.SeekBar;

/**
 * Adjust screen's brightness slider: keeps the slider's value in the activity and previews it (value / 100f).
 */
public class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EditAdjustActivity activity;

    public BrightnessSeekBarListener(EditAdjustActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = progress - activity.progressOffset;
        activity.brightness = value;
        EditAdjustActivity.updateAdjustValue(activity, 4, value / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
