/*
 * Provides the size and spacing controls for text. Three seek bars send their raw progress to the
 * inherited styleCallback as text size, line spacing and letter spacing, and skip the call while
 * the callback is null. init binds the fields from requireView() before wiring any listener, so it
 * must run after the fragment's view exists.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.quickart.listener.SeekbarChangeListener;
import com.sysalor.quickarte.R;

import timber.log.Timber;

public class TextEditorFunSizeFragment extends TextEditorFunFrament {

    @BindView(R.id.radio_left)
    public RadioButton radioLeft;
    @BindView(R.id.radio_center)
    public RadioButton radioCenter;
    @BindView(R.id.radio_right)
    public RadioButton radioRight;
    @BindView(R.id.radios)
    public RadioGroup radios;
    @BindView(R.id.seek_bar_column_space)
    public SeekBar seekBarColumnSpace;
    @BindView(R.id.seek_bar_size)
    public SeekBar seekBarSize;
    @BindView(R.id.seek_bar_line_space)
    public SeekBar seekBarLineSpace;
    @BindView(R.id.tv_column_space)
    public AppCompatTextView tvColumnSpace;
    @BindView(R.id.tv_size)
    public AppCompatTextView tvSize;
    @BindView(R.id.tv_line_space)
    public AppCompatTextView tvLineSpace;
    @BindView(R.id.cl_root)
    public ConstraintLayout clRoot;

    @Override
    public void init() {
        // Binding comes first because every line below dereferences the bound fields, which are
        // null until this runs.
        ButterKnife.bind(this, requireView());

        TouchUtil.enlargeSeekBar(clRoot, seekBarColumnSpace);
        TouchUtil.enlargeSeekBar(clRoot, seekBarLineSpace);
        TouchUtil.enlargeSeekBar(clRoot, seekBarSize);

        // The checked id is only turned into a string and passed to Timber.tag("TextSizeFragment"). It is
        // not sent to styleCallback.
        radios.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            Timber.tag("TextSizeFragment").d(checkedId + "");
        });

        seekBarSize.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // styleCallback is read at each event rather than captured in init, so a callback
                // assigned later still receives changes.
                if (styleCallback != null) {
                    // Progress is forwarded unchanged, including 0, unlike the shadow radius bar,
                    // which raises 0 to 1.
                    styleCallback.onTextSizeChanged(progress);
                }
            }
        });

        seekBarLineSpace.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onLineSpacingChanged(progress);
                }
            }
        });

        // The bar bound to seek_bar_column_space feeds onLetterSpacingChanged.
        seekBarColumnSpace.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onLetterSpacingChanged(progress);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_size;
    }
}
