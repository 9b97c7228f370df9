/*
 * Shows a full-screen color picker that offers three ways to choose a color: dragging a picker
 * view, tapping a palette swatch, or typing six hex digits on an on-screen keypad. All three paths
 * end by updating selectedColor and refreshing the hex label, the swatch and the picker. Palette
 * taps and keypad edits go through the inputHistory LiveData, whose observer applies a color only
 * once the text reaches 7 characters. colorHistory only drives the current-color swatch. The color
 * is read from SPUtil under "history_color" when the view is built, and it is written back and
 * handed to colorListener only when OK is pressed.
 */
package com.sysalor.quickart.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.util.ColorUtil;
import com.sysalor.common.util.SPUtil;
import com.sysalor.common.util.ToastUtil;
import com.sysalor.quickart.adapter.ColorListAdapter;
import com.sysalor.quickart.ui.base.BaseFullScreenDialogFragment;
import com.sysalor.quickart.view.ColorPicker;
import com.sysalor.quickarte.R;

import androidx.lifecycle.MutableLiveData;

import java.util.Arrays;

/**
 * The dialog's style is set in onCreate, its layout is supplied through getLayoutId, and it is
 * wired up in initView, which needs the ButterKnife-bound views, so binding must happen there
 * first.
 */
public class ColorPickerDialog extends BaseFullScreenDialogFragment {
    @BindView(R.id.colorpicker)
    public ColorPicker colorPicker;
    //当前颜色值
    public int selectedColor = Color.WHITE;
    /**
     * Assigned in initView and released in onDestroyView. The binding throws IllegalStateException
     * if unbind runs a second time.
     */
    public Unbinder unbinder;
    @BindArray(R.array.default_palette)
    public String[] defaultPalettes;
    @BindView(R.id.btn_ok)
    public Button btnOk;
    @BindView(R.id.rv_color)
    public RecyclerView mRvColor;
    @BindView(R.id.iv_currentColor)
    public AppCompatImageView mCurrentColor;
    @BindView(R.id.tv_color_value)
    public AppCompatTextView tvColorValue;
    @BindView(R.id.tv_input_color_value)
    public AppCompatTextView tvInputColorValue;
    @BindView(R.id.cl_input_color_value)
    public ConstraintLayout clInput;

    @BindView(R.id.iv_color_preview)
    public AppCompatImageView ivColorPreview;

    /**
     * May be null. It is called only from the OK button, so picker drags and keypad input never
     * reach it until the user confirms.
     */
    public ColorChangedListener colorListener;

    /**
     * Each value set here only repaints the current-color swatch. Its observer is tied to this
     * fragment's lifecycle, so updates are delivered while the fragment is active.
     */
    public MutableLiveData<Integer> colorHistory = new MutableLiveData<>();

    /**
     * Keypad buffer that always keeps its leading "#". Digits are appended only while it is
     * shorter than 7 characters, and delete stops at length 1. The picker, the palette and the
     * stored color each overwrite it with ColorUtil.getHexString.
     */
    public String hexInput = "#";
    /**
     * Carries the hex text to display. The observer in initView parses and applies it once it has
     * 7 characters.
     */
    public MutableLiveData<String> inputHistory = new MutableLiveData<>();

    /**
     * The arguments bundle is empty, so the dialog carries no state across recreation apart from
     * the value stored under "history_color".
     */
    public static ColorPickerDialog newInstance() {
        Bundle args = new Bundle();
        ColorPickerDialog fragment = new ColorPickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_color_picker;
    }

    @Override
    public void initView(View view) {
        // Must run first, because every view field used below is null until the binding fills it
        // in.
        unbinder = ButterKnife.bind(this, view);

        colorHistory.observe(this, color -> mCurrentColor.setBackgroundColor(color));

        // 输入满7位时应用输入的颜色
        inputHistory.observe(this, hex -> {
            tvInputColorValue.setText(hex);
            // Only a complete "#RRGGBB" string is applied. For example, "#12AB" just updates the
            // input label, while "#12AB3F" is parsed and pushed to the preview, the value label,
            // the picker and the swatch.
            if (hex.length() == 7) {
                selectedColor = Color.parseColor(hex);
                ivColorPreview.setBackgroundColor(selectedColor);
                tvColorValue.setText(hex);
                colorPicker.setColor(selectedColor);
                colorHistory.setValue(selectedColor);
            }
        });

        // A drag replaces hexInput with the picked color's hex text, so later keypad edits
        // continue from that text rather than from the old input.
        colorPicker.setOnColorChangedListener(color -> {
            selectedColor = color;
            hexInput = ColorUtil.getHexString(color);
            tvColorValue.setText(hexInput);
            tvInputColorValue.setText(hexInput);
            colorHistory.setValue(color);
        });
        //获取存储颜色
        selectedColor = SPUtil.getSP("history_color", Color.WHITE);
        //颜色转String
        String historyColor = ColorUtil.getHexString(selectedColor);

        // Seeding through inputHistory lets the observer apply the stored color, as long as its
        // hex text is 7 characters long. The direct label, picker and swatch updates below cover
        // the case where it is not.
        inputHistory.setValue(historyColor);
        tvColorValue.setText(historyColor);
        tvInputColorValue.setText(historyColor);

        hexInput = historyColor;

        colorPicker.setColor(selectedColor);
        colorHistory.setValue(selectedColor);

        // The palette strings come from the bound default_palette array, and each one is later
        // parsed with Color.parseColor, so every entry must be a color string that parseColor
        // accepts.
        BaseQuickAdapter<String, BaseViewHolder> adapter = new ColorListAdapter(R.layout.rv_item_color_picker_color, Arrays.asList(defaultPalettes));

        // The palette is laid out eight swatches per row.
        mRvColor.setLayoutManager(new GridLayoutManager(getContext(), 8));
        mRvColor.setAdapter(adapter);
        // A palette tap is routed through inputHistory, so it updates the state along the same
        // path as keypad input. The position indexes defaultPalettes directly, which matches
        // because the adapter was built from that same array.
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            int color = Color.parseColor(defaultPalettes[position]);
            hexInput = ColorUtil.getHexString(color);
            inputHistory.setValue(hexInput);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is created, because a DialogFragment's style has
        // to be set before its dialog is built.
        setStyle(STYLE_NORMAL, R.style.ColorPickerStyle_Light);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view. It nulls the bound view fields and
        // detaches every click listener.
        unbinder.unbind();
    }

    @OnClick({R.id.close, R.id.btn_ok, R.id.tv_color_value, R.id.btn_cancel, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_0, R.id.tv_A, R.id.tv_B, R.id.tv_C, R.id.tv_D, R.id.tv_E, R.id.tv_F, com.sysalor.editor.R.id.iv_delete, R.id.tv_ok, R.id.cl_root})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.close:
                // Close acts as a back step: the first tap hides the hex input panel if it is
                // open, and only a tap with the panel hidden dismisses the dialog.
                if (clInput.getVisibility() == View.VISIBLE) {
                    clInput.setVisibility(View.GONE);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_ok:
                // The listener is optional. The color is persisted whether or not one is set.
                if (colorListener != null) {
                    colorListener.colorChanged(selectedColor);
                }
                // initView reads this value back the next time the dialog is shown.
                SPUtil.setSP("history_color", selectedColor);
                dismiss();
                break;
            case R.id.tv_color_value:
            {
                if (clInput.getVisibility() == View.VISIBLE) {
                    clInput.setVisibility(View.GONE);
                } else {
                    clInput.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.cl_root:
            {
                if (clInput.getVisibility() == View.VISIBLE) {
                    clInput.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.tv_ok:
            {
                // The color has already been applied by the inputHistory observer once the text
                // reached 7 characters, so this branch only hides the panel. With fewer characters
                // it shows the incomplete-value toast and keeps the panel open.
                if (hexInput.length() == 7) {
                    clInput.setVisibility(View.GONE);
                } else {
                    ToastUtil.longCenter(getString(com.sysalor.common.R.string.color_value_incomplete));
                }

                break;
            }
            case R.id.tv_1:
            {

                // Once the buffer holds "#" plus six digits, further key presses are ignored.
                // Returning here has the same effect as breaking out of the switch, since nothing
                // follows it.
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "1";
                inputHistory.setValue(hexInput);
                break;
            }
            case R.id.tv_2:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "2";
                inputHistory.setValue(hexInput);
                break;
            }

            case R.id.tv_3:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "3";
                inputHistory.setValue(hexInput);
                break;
            }
            case R.id.tv_4:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "4";
                inputHistory.setValue(hexInput);
                break;
            }
            case R.id.tv_5:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "5";
                inputHistory.setValue(hexInput);
                break;
            }

            case R.id.tv_6:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "6";
                inputHistory.setValue(hexInput);
                break;
            }
            case R.id.tv_7:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "7";
                inputHistory.setValue(hexInput);
                break;
            }
            case R.id.tv_8:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "8";
                inputHistory.setValue(hexInput);
                break;
            }

            case R.id.tv_9:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "9";
                inputHistory.setValue(hexInput);
                break;
            }
            case R.id.tv_0:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "0";
                inputHistory.setValue(hexInput);
                break;
            }
            case R.id.tv_A:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "A";
                inputHistory.setValue(hexInput);
                break;
            }
            case R.id.tv_B:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "B";
                inputHistory.setValue(hexInput);
                break;
            }

            case R.id.tv_C:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "C";
                inputHistory.setValue(hexInput);
                break;
            }
            case R.id.tv_D:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "D";
                inputHistory.setValue(hexInput);
                break;
            }
            case R.id.tv_E:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "E";
                inputHistory.setValue(hexInput);
                break;
            }

            case R.id.tv_F:
            {
                if (hexInput.length() >= 7)
                    return;
                hexInput = hexInput + "F";
                inputHistory.setValue(hexInput);
                break;
            }

            case com.sysalor.editor.R.id.iv_delete:
            {
                // Trims one character but never the leading "#". For example, "#12A" becomes
                // "#12", while "#" stays unchanged and publishes nothing.
                if (hexInput.length() >= 2) {
                    hexInput = hexInput.substring(0, hexInput.length() - 1);
                    inputHistory.setValue(hexInput);
                }
                break;
            }

            case R.id.btn_cancel:
            {
                // Cancel only hides the panel. Any color already applied from a complete hex value
                // stays selected.
                clInput.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Receives the confirmed color as an int from Color, sent only when OK is pressed.
     */
    public interface ColorChangedListener {
        void colorChanged(int color);
    }
}
