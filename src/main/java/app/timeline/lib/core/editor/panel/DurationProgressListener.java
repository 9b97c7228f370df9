/*
 * Bridges the platform SeekBar's callbacks to a DurationControlSeekBarView: each progress change
 * refreshes the value text first, then reaches the view's own progressListener if one is set.
 */
package app.timeline.lib.core.editor.panel;

import android.widget.SeekBar;

import com.obsavel.videoeditor.timelineview.widget.editor.DurationControlSeekBarView;

/**
 * Shows the duration seek bar's value as the user moves it, and hands the move on.
 */
public class DurationProgressListener implements SeekBar.OnSeekBarChangeListener {

    public final DurationControlSeekBarView view;

    public DurationProgressListener(DurationControlSeekBarView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for changes made in code as well as by touch, so the text also follows setProgress.
        view.updateValueText();
        if (view.progressListener != null) {
            view.progressListener.onProgressChanged(progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
