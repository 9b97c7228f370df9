package com.sysalor.quickart.ui.activity.edit;

import android.widget.SeekBar;

/**
 * Adjust screen's saturation slider: keeps the slider's value in the activity and previews it ((value + 100) / 100f).
 */
public class SaturationSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EditAdjustActivity activity;

    public SaturationSeekBarListener(EditAdjustActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = progress - activity.progressOffset;
        activity.saturation = value;
        EditAdjustActivity.updateAdjustValue(activity, 2, (value + 100) / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
