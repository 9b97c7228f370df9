/*
 * Forwards the text colour picked in the colour row, and the opacity slider's value, to the style
 * callback.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.quickart.adapter.text.TextColorAdapter;
import com.sysalor.quickart.listener.SeekbarChangeListener;
import com.sysalor.quickarte.R;

/** Colour tab: the text's colour (the row, or the picture under the handle) and its opacity. */
public class TextEditorFunColorFragment extends TextEditorFunFrament {
    public SeekBar seekBarAlpha;
    public TextColorAdapter colorAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_color;
    }

    @Override
    public void init() {
        seekBarAlpha = requireView().findViewById(R.id.seek_bar_alpha);
        RecyclerView rvColors = requireView().findViewById(R.id.rv_colors);
        // styleCallback is read when a colour is picked, not here, so a callback set after init
        // still hears it.
        colorAdapter = TextColorRows.bind(this, rvColors, color -> {
            if (styleCallback != null) {
                styleCallback.onTextColorChanged(color);
            }
        });
        seekBarAlpha.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    // The raw progress goes out unscaled as the opacity, whether the user or code
                    // moved the slider.
                    styleCallback.onTextAlphaChanged(progress);
                }
            }
        });
    }
}
