/*
 * Provides the shadow controls for text. A switch, three seek bars and a horizontal colour list
 * each report their change to the inherited styleCallback, which is read at each event and skipped
 * while null. init binds the views first, then wires the listeners, then subscribes to
 * colorViewModel's colours, loading them on an I/O thread and filling the adapter on the main
 * thread. A colour tap redraws two rows and sends the tapped row's colour as the shadow colour.
 * The third row instead opens a ColorPickerDialog and sends the colour picked there.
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
import com.sysalor.quickart.view.SwitchButton;
import com.sysalor.quickarte.R;

import com.sysalor.quickart.listener.SeekbarChangeListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;


public class TextEditorFunShadowFragment extends TextEditorFunFrament {

    @BindView(R.id.seek_bar_x)
    public SeekBar seekBarX;
    @BindView(R.id.seek_bar_y)
    public SeekBar seekBarY;
    @BindView(R.id.tv_y)
    public AppCompatTextView tvY;
    @BindView(R.id.tv_switch)
    public AppCompatTextView tvSwitch;
    @BindView(R.id.tv_x)
    public AppCompatTextView tvX;
    @BindView(R.id.switch_shadow)
    public SwitchButton switchShadow;
    @BindView(R.id.cl_root)
    public ConstraintLayout clRoot;
    @BindView(R.id.seek_bar_r)
    public SeekBar seekBarR;
    @BindView(R.id.rv_colors)
    public RecyclerView rvColors;

    /**
     * Created in init without a list; its rows arrive only when the colour subscription delivers.
     */
    public TextColorAdapter colorAdapter;

    @Override
    public void init() {
        // ButterKnife.bind creates TextEditorFunShadowFragment_ViewBinding, which fills the
        // @BindView fields that every line below dereferences, so it must stay first. requireView
        // throws IllegalStateException if the view does not exist yet, so init may run only after
        // the view is created.
        ButterKnife.bind(this, requireView());

        TouchUtil.enlargeSeekBar(clRoot, seekBarX);
        TouchUtil.enlargeSeekBar(clRoot, seekBarY);
        TouchUtil.enlargeSeekBar(clRoot, seekBarR);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvColors.setLayoutManager(linearLayoutManager);
        colorAdapter = new TextColorAdapter(R.layout.item_text_color, null);
        rvColors.setAdapter(colorAdapter);

        colorAdapter.setOnItemClickListener(this::onItemClick);

        // The switch swaps its label between the on and off strings and turns the shadow on or off.
        switchShadow.setOnCheckedChangeListener((buttonView, isChecked) -> {
            tvSwitch.setText(isChecked ? getResources().getString(com.sysalor.common.R.string.app_on) : getResources().getString(com.sysalor.common.R.string.app_off));
            if (styleCallback != null) {
                styleCallback.onShadowEnabledChanged(isChecked);
            }
        });

        // Only onProgressChanged is overridden. The raw progress is sent as the x offset,
        // unscaled.
        seekBarX.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onShadowDxChanged(progress);
                }
            }
        });
        seekBarY.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    styleCallback.onShadowDyChanged(progress);
                }
            }
        });
        seekBarR.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (styleCallback != null) {
                    // A progress of 0 or less is sent as 1, so 0 becomes 1 and 7 stays 7, and the
                    // radius callback never receives a value below 1.
                    styleCallback.onShadowRadiusChanged(progress > 0 ? progress : 1);
                }
            }
        });
        // The subscription is added to getDisposables(), which owns its lifetime. Errors reach the
        // empty lambda and are dropped, so the list stays as it was. The last two arguments fill
        // the completion and subscription slots with no-ops.
        getDisposables().add(
                colorViewModel.getColors().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(it -> colorAdapter.setNewInstance(it), e -> {

                        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_shadow;
    }

    /**
     * Positions 0 and 1 and the default case redraw rows and then continue to the colour send
     * after the switch. Case 2 returns early, so its row's own colour is never sent.
     */
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        switch (position) {
            case 0:
                if (null == colorAdapter) {
                    return;
                }
                // findCurrentPosition gets the current rows and the tapped index, and the index it
                // returns is also redrawn. If it returns 3 after a tap on row 5, both row 5 and
                // row 3 refresh.
                int oldPosition0 = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(oldPosition0);

                break;
            case 1:
                if (adapter == null) {
                    return;
                }
                int oldPosition1 = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(oldPosition1);

                break;
            case 2:
                if (adapter == null) {
                    return;
                }
                int oldPosition2 = colorViewModel.findCurrentPosition(colorAdapter.getData(), position);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(oldPosition2);

                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                // Fires only when the dialog reports a colour, and checks styleCallback at that
                // moment.
                colorPickerDialog.colorListener = color -> {
                    if (styleCallback != null) {
                        styleCallback.onShadowColorChanged(color);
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
            // The position indexes colorAdapter's current data directly, so a tap on row 4 sends
            // getData().get(4).getColor().
            styleCallback.onShadowColorChanged(colorAdapter.getData().get(position).getColor());
        }
    }
}
