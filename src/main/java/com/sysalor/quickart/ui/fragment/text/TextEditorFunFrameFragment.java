/*
 * Edits the frame drawn around the text. Three seek bars send alpha, width and padding values
 * straight to styleCallback, and a horizontal color list sends the tapped color. The color list is
 * loaded from colorViewModel on the io scheduler and shown on the main thread. The selection state
 * lives in the shared colorViewModel, not in this fragment.
 */
package com.sysalor.quickart.ui.fragment.text;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.quickart.adapter.text.TextColorAdapter;
import com.sysalor.quickart.listener.SeekbarChangeListener;
import com.sysalor.quickart.ui.dialog.ColorPickerDialog;
import com.sysalor.quickarte.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TextEditorFunFrameFragment extends TextEditorFunFrament {
    @BindView(R.id.seek_bar_margin)
    public SeekBar seekBarMargin;
    @BindView(R.id.seek_bar_alpha)
    public SeekBar seekBarAlpha;
    @BindView(R.id.seek_bar_width)
    public SeekBar seekBarWidth;
    @BindView(R.id.tv_margin)
    public AppCompatTextView tvMargin;
    @BindView(R.id.tv_alpha)
    public AppCompatTextView tvAlpha;
    @BindView(R.id.tv_width)
    public AppCompatTextView tvWidth;
    @BindView(R.id.rv_colors)
    public RecyclerView rvColors;
    @BindView(R.id.cl_root)
    public ConstraintLayout clRoot;

    /**
     * Starts empty; the list from colorViewModel replaces its data when loaded.
     */
    public TextColorAdapter colorAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_frame;
    }

    @Override
    public void init() {
        ButterKnife.bind(this, requireView());

        TouchUtil.enlargeSeekBar(clRoot, seekBarAlpha);
        TouchUtil.enlargeSeekBar(clRoot, seekBarMargin);
        TouchUtil.enlargeSeekBar(clRoot, seekBarWidth);

        // A horizontal list in normal order, so row 0 is at the start edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvColors.setLayoutManager(layoutManager);
        colorAdapter = new TextColorAdapter(R.layout.item_text_color, null);
        rvColors.setAdapter(colorAdapter);

        colorAdapter.setOnItemClickListener(this::onItemClick);

        // Progress is passed on raw, and fromUser is not checked, so a programmatic setProgress
        // reports too.
        seekBarAlpha.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onFrameAlphaChanged(progress);
                }
            }
        });

        seekBarWidth.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onFrameWidthChanged(progress);
                }
            }
        });

        // The bar bound as margin drives the frame's padding through onFramePaddingChanged.
        seekBarMargin.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onFramePaddingChanged(progress);
                }
            }
        });

        // On error the list stays empty, and nothing is shown or logged.
        getDisposables().add(colorViewModel.getColors()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> colorAdapter.setNewInstance(list),
                        eee -> {
                        }));
    }

    /**
     * Every branch selects the tapped color through the view model. It then redraws both the
     * tapped row and oldPosition, the index selectColor returns. Position 2 also opens the color
     * picker.
     */
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int oldPosition = 0;
        switch (position) {
            case 0: {
                if (colorAdapter == null) {
                    return;
                }
                // Both the tapped row and the previously selected row are redrawn. If they are the
                // same row, it is notified twice.
                oldPosition = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(oldPosition);
                break;
            }
            case 1: {
                if (adapter == null) {
                    return;
                }
                oldPosition = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(oldPosition);
                break;
            }
            case 2: {
                if (adapter == null) {
                    return;
                }
                oldPosition = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(oldPosition);
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                colorPickerDialog.colorListener = color -> {
                    if (styleCallback != null) {
                        styleCallback.onFrameColorChanged(color);
                    }
                };
                colorPickerDialog.show(getActivity().getSupportFragmentManager(), ColorPickerDialog.class.getSimpleName());
                // The picker's color reaches the text through its listener, so this case returns
                // before the row-color call at the end.
                return;
            }
            default:
                if (colorAdapter == null) {
                    return;
                }
                oldPosition = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(oldPosition);
                break;
        }
        // the tapped row's colour reaches the text, as the strike-through tab's row does
        if (styleCallback != null) {
            // Reads the tapped row's color from the adapter's data, so position must be inside
            // that list.
            styleCallback.onFrameColorChanged(colorAdapter.getData().get(position).getColor());
        }
    }
}
