/*
 * Background tab of the text editor. init finds the three seek bars and the colour row and wires
 * each one to styleCallback. A colour tap or any progress step of the opacity, radius or margin
 * bar is forwarded at once. Nothing is applied while styleCallback is null.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.quickart.adapter.text.TextColorAdapter;
import com.sysalor.quickart.listener.SeekbarChangeListener;
import com.sysalor.quickarte.R;

/** Background tab: a box behind the text, its colour, opacity, corner radius and margin. */
public class TextEditorFunBackgroundFragment extends TextEditorFunFrament {
    public SeekBar seekBarAlpha;
    public SeekBar seekBarRadius;
    public SeekBar seekBarMargin;
    /**
     * The adapter that TextColorRows.bind returns, holding this tab's preset colours.
     */
    public TextColorAdapter colorAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_background;
    }

    @Override
    public void init() {
        // init needs the fragment's view to exist, because requireView throws otherwise.
        seekBarAlpha = requireView().findViewById(R.id.seek_bar_alpha);
        seekBarRadius = requireView().findViewById(R.id.seek_bar_radius);
        seekBarMargin = requireView().findViewById(R.id.seek_bar_margin);
        RecyclerView rvColors = requireView().findViewById(R.id.rv_colors);
        // Runs on each colour tap, after the row has redrawn its selection.
        colorAdapter = TextColorRows.bind(this, rvColors, color -> {
            if (styleCallback != null) {
                styleCallback.onBackgroundColorChanged(color);
            }
        });
        // fromUser is not checked, so setProgress from code is forwarded too, as the bar's raw
        // value with no scaling.
        seekBarAlpha.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onBackgroundAlphaChanged(progress);
                }
            }
        });
        seekBarRadius.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onBackgroundRadiusChanged(progress);
                }
            }
        });
        // Margin takes the same raw progress value as radius and opacity.
        seekBarMargin.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onBackgroundMarginChanged(progress);
                }
            }
        });
    }
}
