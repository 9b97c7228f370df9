/*
 * Reports the strike-through line's colour, opacity and width to the style callback as the user
 * picks a colour or moves a slider. init binds the view with ButterKnife before wiring the colour
 * row and the two sliders.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.sysalor.quickart.adapter.text.TextColorAdapter;
import com.sysalor.quickart.listener.SeekbarChangeListener;
import com.sysalor.quickarte.R;

/** Strike-through tab: a line through the text, its colour, opacity and width. */
public class TextEditorFunDeletelineFragment extends TextEditorFunFrament {
    public SeekBar seekBarAlpha;
    public SeekBar seekBarWidth;
    public SeekBar seekBarMargin;
    public AppCompatTextView tvAlpha;
    public AppCompatTextView tvWidth;
    public RecyclerView rvColors;
    public ConstraintLayout clRoot;
    public TextColorAdapter colorAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_deleteline;
    }

    @Override
    public void init() {
        ButterKnife.bind(this, requireView());
        // Picks go to onDeletelineColorChanged. The callback is looked up at pick time, so setting
        // it after init is enough.
        colorAdapter = TextColorRows.bind(this, rvColors, color -> {
            if (styleCallback != null) {
                styleCallback.onDeletelineColorChanged(color);
            }
        });
        seekBarAlpha.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    // Raw progress is the opacity, and any move is reported, whether by the user
                    // or by code.
                    styleCallback.onDeletelineAlphaChanged(progress);
                }
            }
        });
        seekBarWidth.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    // Raw progress becomes the line width with no scaling or minimum, so progress
                    // 0 sends a width of 0.
                    styleCallback.onDeletelineWidthChanged(progress);
                }
            }
        });
    }
}
