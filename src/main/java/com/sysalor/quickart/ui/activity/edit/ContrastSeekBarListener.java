package com.sysalor.quickart.ui.activity.edit;

import android.widget.SeekBar;

/**
 * Adjust screen's contrast slider: keeps the slider's value in the activity and previews it ((value + 100) / 100f).
 */
public class ContrastSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EditAdjustActivity activity;

    public ContrastSeekBarListener(EditAdjustActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = progress - activity.progressOffset;
        activity.contrast = value;
        EditAdjustActivity.updateAdjustValue(activity, 0, (value + 100) / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
