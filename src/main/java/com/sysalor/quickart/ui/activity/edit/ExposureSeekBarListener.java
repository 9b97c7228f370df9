package com.sysalor.quickart.ui.activity.edit;

import android.widget.SeekBar;

/**
 * Adjust screen's exposure slider: keeps the slider's value in the activity and previews it (value / 50f).
 */
public class ExposureSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EditAdjustActivity activity;

    public ExposureSeekBarListener(EditAdjustActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = progress - activity.progressOffset;
        activity.exposure = value;
        EditAdjustActivity.updateAdjustValue(activity, 1, value / 50f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
