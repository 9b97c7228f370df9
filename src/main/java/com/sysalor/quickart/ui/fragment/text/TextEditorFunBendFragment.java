/*
 * Maps the bend slider to a signed value for the style callback, zero at the middle, and recentres
 * the slider when a layer with bendValue 1f is bound.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.widget.SeekBar;

import com.sysalor.quickart.listener.SeekbarChangeListener;
import com.sysalor.quickarte.R;

/** Bend tab: the middle of the slider is straight; left bends the text down, right up. */
public class TextEditorFunBendFragment extends TextEditorFunFrament {
    public static final int STRAIGHT = 50;
    public SeekBar seekBarBend;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_bend;
    }

    @Override
    public void init() {
        seekBarBend = requireView().findViewById(R.id.seek_bar_bend);
        seekBarBend.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    // Progress 50 sends 0, 20 sends -30 and 80 sends 30. fromUser is ignored, so
                    // moves made by code are reported too.
                    styleCallback.onBendChanged(progress - STRAIGHT);
                }
            }
        });
    }

    @Override
    public void bindTextLayer(com.sysalor.quickart.view.text.TextLayer textLayer) {
        super.bindTextLayer(textLayer);
        // Other bend values leave the slider where it was, and seekBarBend is null until init.
        if (seekBarBend != null && textLayer != null && textLayer.bendValue == 1f) {
            seekBarBend.setProgress(STRAIGHT);
        }
    }
}
