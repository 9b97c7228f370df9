/*
 * Drives the underline settings of the text editor: three seek bars and a horizontal colour list
 * send their values to styleCallback. init binds the views with ButterKnife, widens the seek bars'
 * touch area inside the root layout, attaches the listeners, and loads the colours from
 * colorViewModel off the main thread. A colour tap redraws the tapped row and the row that
 * findCurrentPosition returns. Position 2 opens a ColorPickerDialog, whose chosen colour is sent
 * instead. Every callback is skipped while styleCallback is null, so changes made then are not
 * sent.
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


public class TextEditorFunUnderlineFragment extends TextEditorFunFrament {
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
    public TextColorAdapter colorAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_underline;
    }

    @Override
    public void init() {
        // Binding must happen first, because every field used below is filled in by this call.
        ButterKnife.bind(this, requireView());
        // Each bar is passed together with clRoot, the root layout, so the larger touch area is
        // set up inside that layout.
        TouchUtil.enlargeSeekBar(clRoot, seekBarAlpha);
        TouchUtil.enlargeSeekBar(clRoot, seekBarMargin);
        TouchUtil.enlargeSeekBar(clRoot, seekBarWidth);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false);
        rvColors.setLayoutManager(layoutManager);
        colorAdapter = new TextColorAdapter(R.layout.item_text_color, null);
        rvColors.setAdapter(colorAdapter);

        // A method reference is used so the selection and picker logic stays in onColorItemClick.
        colorAdapter.setOnItemClickListener(this::onColorItemClick);

        // fromUser is not checked, so a progress set from code notifies the callback just as a
        // drag does.
        seekBarAlpha.setOnSeekBarChangeListener(new SeekbarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onUnderlineAlphaChanged(progress);
                }
            }
        });
        seekBarWidth.setOnSeekBarChangeListener(new SeekbarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onUnderlineWidthChanged(progress);
                }
            }
        });
        // The margin bar feeds onUnderlineOffsetChanged, so its progress sets the underline's
        // offset.
        seekBarMargin.setOnSeekBarChangeListener(new SeekbarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onUnderlineOffsetChanged(progress);
                }
            }
        });

        // The error consumer is empty, so a failed load leaves the list with no colours and no
        // callback is fired.
        getDisposables().add(colorViewModel.getColors()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> colorAdapter.setNewInstance(list),
                throwable -> {},Functions.EMPTY_ACTION,Functions.emptyConsumer()));
    }

    /**
     * Example: tapping position 5 redraws row 5 and the row whose index findCurrentPosition
     * returns, then sends the colour of item 5. Tapping 2 redraws the same two kinds of row, then
     * waits for the dialog's colour instead.
     */
    public void onColorItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (position) {
            // Position 1 takes the same steps as the default branch.
            case 1: {
                BaseQuickAdapter colorAdapter = this.colorAdapter;
                if (colorAdapter == null) {
                    return;
                }
                // The field is copied to a local so it is checked for null once. A null adapter
                // returns before any row is redrawn or any colour is sent.
                int index = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(index);
                break;
            }
            case 2: {
                BaseQuickAdapter colorAdapter = this.colorAdapter;
                if (colorAdapter == null) {
                    return;
                }
                int index = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(index);
                // Position 2 also opens the color picker dialog
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                // The listener checks styleCallback when the colour arrives, not when the dialog
                // opens, so it reads the callback as it is at that moment.
                colorPickerDialog.colorListener = color -> {
                    if (styleCallback != null) {
                        styleCallback.onUnderlineColorChanged(color);
                    }
                };
                // getActivity() is used without a null check, so this path needs the fragment to
                // be attached to an activity.
                colorPickerDialog.show(getActivity().getSupportFragmentManager(), ColorPickerDialog.class.getSimpleName());
                break;
            }
            default: {
                BaseQuickAdapter colorAdapter = this.colorAdapter;
                if (colorAdapter == null) {
                    return;
                }
                int index = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(index);
                break;
            }
        }
        // the tapped row's colour reaches the text, as the strike-through tab's row does; the picker row waits for the dialog
        if (styleCallback != null && position != 2) {
            // Here colorAdapter means the field, because the locals of the same name exist only
            // inside the switch blocks. Each branch returns early when it is null, so it is
            // non-null at this point.
            styleCallback.onUnderlineColorChanged(colorAdapter.getData().get(position).getColor());
        }
    }


}
