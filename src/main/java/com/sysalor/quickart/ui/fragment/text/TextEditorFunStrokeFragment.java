/*
 * Provides the stroke controls for text. An alpha bar, a width bar and a horizontal colour list
 * report to the inherited styleCallback, which is read at each event and skipped while null. init
 * binds the views, wires the listeners, sets the width bar to 3 and subscribes to colorViewModel's
 * colours, which load off the main thread and reach the adapter on it. A colour tap redraws two
 * rows and sends the tapped row's colour as the stroke colour. The third row instead opens a
 * ColorPickerDialog and sends the picked colour.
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
import com.sysalor.quickart.ui.dialog.ColorPickerDialog;
import com.sysalor.quickarte.R;

import com.sysalor.quickart.listener.SeekbarChangeListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;


public class TextEditorFunStrokeFragment extends TextEditorFunFrament {

    @BindView(R.id.seek_bar_alpha)
    public SeekBar seekBarAlpha;
    @BindView(R.id.seek_bar_width)
    public SeekBar seekBarWidth;
    @BindView(R.id.tv_alpha)
    public AppCompatTextView tvAlpha;
    @BindView(R.id.tv_width)
    public AppCompatTextView tvWidth;
    @BindView(R.id.rv_colors)
    public RecyclerView rvColors;
    @BindView(R.id.cl_root)
    public ConstraintLayout clRoot;

    public TextColorAdapter colorAdapter;

    @Override
    public void init() {
        // Must come first; the bound fields are null until this runs, and requireView throws if
        // the view does not exist yet.
        ButterKnife.bind(this, requireView());

        TouchUtil.enlargeSeekBar(clRoot, seekBarAlpha);
        TouchUtil.enlargeSeekBar(clRoot, seekBarWidth);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvColors.setLayoutManager(linearLayoutManager);
        colorAdapter = new TextColorAdapter(R.layout.item_text_color, null);
        rvColors.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(this::onItemClick);

        seekBarAlpha.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onStrokeAlphaChanged(progress);
                }

            }
        });
        seekBarWidth.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onStrokeWidthChanged(progress);
                }
            }
        });
        // Runs after the width listener is attached, so if this changes the progress, the listener
        // fires and sends 3 as the stroke width. A bar already at 3 reports no change, and nothing
        // is sent.
        seekBarWidth.setProgress(3);

        // Errors go to the empty lambda and are dropped, leaving the adapter with no rows. The
        // subscription is held in getDisposables().
        getDisposables().add(
                colorViewModel.getColors().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(it -> colorAdapter.setNewInstance(it), e -> {

                        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_stroke;
    }

    /**
     * Positions 0 and 1 and the default case return early only when colorAdapter is null.
     * Otherwise they redraw the tapped row and the index findCurrentPosition returns, then send
     * that row's colour after the switch. Position 2 returns after opening the picker.
     */
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        switch (position) {
            case 0:
                if (colorAdapter == null) {
                    return;
                }
                int oldPosition0 = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(oldPosition0);

                break;
            case 1:
                if (colorAdapter == null) {
                    return;
                }
                int oldPosition1 = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(oldPosition1);

                break;
            case 2:
                if (colorAdapter == null) {
                    return;
                }
                int oldPosition2 = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(oldPosition2);

                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                // Sends the picked colour through onStrokeColorChanged when the dialog reports it.
                // The return below skips the row-colour send.
                colorPickerDialog.colorListener = color -> {
                    if (styleCallback != null) {
                        styleCallback.onStrokeColorChanged(color);
                    }
                };
                colorPickerDialog.show(getActivity().getSupportFragmentManager(), ColorPickerDialog.class.getSimpleName());
                return;
            default:
                if (null == colorAdapter) {
                    return;
                }
                int oldPosition = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(oldPosition);
                break;
        }
        // the tapped row's colour reaches the text, as the strike-through tab's row does
        if (styleCallback != null) {
            // Reads the tapped row from colorAdapter's current data, so a tap on row 4 sends
            // getData().get(4).getColor().
            styleCallback.onStrokeColorChanged(colorAdapter.getData().get(position).getColor());
        }
    }
}
