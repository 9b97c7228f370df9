package com.sysalor.quickart.ui.activity.edit;

import android.widget.SeekBar;

/**
 * Adjust screen's sharpness slider: keeps the slider's value in the activity and previews it (value / 10f).
 */
public class SharpnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EditAdjustActivity activity;

    public SharpnessSeekBarListener(EditAdjustActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = progress;
        activity.sharpness = value;
        EditAdjustActivity.updateAdjustValue(activity, 3, value / 10f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
