/*
 * Lets the user set the start and end colors of a two-color gradient, step through a style number
 * and set a seek-bar value, and shows a rounded preview of the gradient. init reads both colors
 * from the fragment arguments, tints the two swatches and draws the first preview. Each change
 * goes to the host through updateGradient with the two colors, a style number from 1 to 8 derived
 * from colorIndex, and the seek-bar progress. The activity field must already hold a
 * QuickArtContRastActivity when init runs, because the preview casts it with no null check.
 */
package com.sysalor.quickart.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;


import com.bumptech.glide.Glide;
import com.sysalor.common.util.ArttUtil;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.quickart.interfaces.ContRastCallback;
import com.sysalor.quickart.ui.activity.quickart.QuickArtContRastActivity;
import com.sysalor.quickart.ui.base.BaseViewBindingFragment;
import com.sysalor.quickart.ui.dialog.ColorPickerDialog;
import com.sysalor.quickarte.R;
import com.sysalor.quickarte.databinding.FragmentQuickArtRastColorBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QuickArtContRastFragment extends BaseViewBindingFragment<FragmentQuickArtRastColorBinding> implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public static final int defaultValue = 0;

    /**
     * Receiver for gradient updates; every call site casts it to QuickArtContRastActivity, so any
     * other ContRastCallback fails the cast.
     */
    public ContRastCallback activity;

    public int startColor;
    public int endColor;

    /**
     * colorIndex starts at 1, so the first update sends style 1 % 8 + 1 = 2; the first refresh tap
     * sets it to 0, which sends style 1.
     */
    public int refreshCount = 0;
    public int colorIndex = 1;


    @Override
    public void init() {
        binding.colorback.setOnClickListener(this);
        binding.endcolor.setOnClickListener(this);
        binding.refreshcolor.setOnClickListener(this);
        binding.startcolor.setOnClickListener(this);
        binding.colorSeekBar.setOnSeekBarChangeListener(this);
        // getArguments must be non-null here; Bundle.getInt reads a missing key as 0.
        startColor = getArguments().getInt("start_color");
        endColor = getArguments().getInt("end_color");

        TouchUtil.enlargeSeekBar(binding.rootView, binding.colorSeekBar);

        tintBackground(binding.startcolor, startColor);
        tintBackground(binding.endcolor, endColor);

        updateGradientPreview();
    }


    public final void tintBackground(ImageView view, int color) {
        // The swatch background must be a GradientDrawable or this cast throws; setColor recolors
        // that drawable in place.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setColor(color);
        view.setBackground(drawable);
    }

    @NotNull
    @Override
    public FragmentQuickArtRastColorBinding createBinding(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentQuickArtRastColorBinding.inflate(inflater, container, false);
    }

    /**
     * Renders the gradient into a bitmap sized from the dimension resources, shows it with rounded
     * corners, then sends the same settings to the host, so init also triggers the host's first
     * update.
     */
    public final void updateGradientPreview() {
        //预览效果
        Bitmap bitmap = BitmapUtil.createGradientBitmap(
                (int) getResources().getDimension(com.sysalor.common.R.dimen.x499), (int) getResources().getDimension(com.sysalor.common.R.dimen.x50),
                new int[]{startColor, endColor}, ArttUtil.getColorFloat(null), 1);

        float roundingRadius = getResources().getDimension(com.sysalor.common.R.dimen.x13);
        Glide.with(this)
                .load(bitmap)
                .transform(new RoundedCornersTransformation((int) roundingRadius, defaultValue, RoundedCornersTransformation.CornerType.ALL))
                .into(binding.resultcolor);

        ((QuickArtContRastActivity) activity).updateGradient(startColor, endColor, colorIndex % 8 + 1, binding.colorSeekBar.getProgress());
    }


    /**
     * Progress is sent only when a drag ends, from onStopTrackingTouch, so the host never sees
     * intermediate values.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // This path checks for a null host; the preview and refresh paths do not.
        if (activity != null) {
            ((QuickArtContRastActivity) activity).updateGradient(startColor, endColor, colorIndex % 8 + 1, seekBar.getProgress());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startcolor:
                ColorPickerDialog startColorDialog = new ColorPickerDialog();
                // The start and end swatches open the same dialog type and differ only in the
                // listener they attach.
                startColorDialog.colorListener = new StartColorListener(this);
                startColorDialog.show(getActivity().getSupportFragmentManager(), ColorPickerDialog.class.getSimpleName());
                break;
            case R.id.endcolor:
                ColorPickerDialog endColorDialog = new ColorPickerDialog();
                endColorDialog.colorListener = new EndColorListener(this);
                endColorDialog.show(getActivity().getSupportFragmentManager(), ColorPickerDialog.class.getSimpleName());
                break;
            case R.id.refreshcolor:
                // Post-increment: colorIndex takes the old count, so taps give 0, 1, 2, … and the
                // style sent cycles 1 through 8, then back to 1.
                colorIndex = refreshCount++;
                ((QuickArtContRastActivity) activity).updateGradient(startColor, endColor, colorIndex % 8 + 1, binding.colorSeekBar.getProgress());
                break;
            case R.id.colorback:
                // The back tile hands control to the host activity's back handling.
                getActivity().onBackPressed();
        }
    }
}
