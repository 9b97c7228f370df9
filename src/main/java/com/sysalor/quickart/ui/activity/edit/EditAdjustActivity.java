/*
 * Runs the photo adjust screen: it takes the bitmap left in BitmapHolder, shows it on a GL surface
 * through a chain of adjust filters, and lets the user pick an adjustment from a horizontal list
 * and tune it with a single seek bar or, for monochrome, an on/off button pair. Each item click
 * rebinds the shared seek bar to a per-item listener. updateAdjustValue pushes a ratio into one
 * filter slot and records it in values. buildFilterConfig rebuilds the whole config string from
 * values, and emitResult writes the filtered bitmap back into BitmapHolder when anything was
 * changed.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ColorUtil;
import com.sysalor.quickart.adapter.edit.EditAdjustAdapter;
import com.sysalor.quickart.bean.EditAdjustBean;
import com.sysalor.quickart.view.EditGLSurfaceView;
import com.sysalor.quickarte.R;

import com.sysalor.quickart.util.BitmapHolder;

import io.reactivex.ObservableEmitter;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;


/**
 * Adjustment state is kept in two forms. The int fields hold slider units and feed the initial
 * config in the surface callback. values holds ratios keyed by adjust type and feeds
 * buildFilterConfig and the monochrome switch.
 */
public class EditAdjustActivity extends PhotoEditParentActivity {

    @BindView(R.id.rv_adjust)
    public RecyclerView rvAdjust;
    @BindView(R.id.sb_bottom_progress1)
    public SeekBar seekBar;
    @BindView(R.id.btn_switch_on1)
    public AppCompatButton btnSwitchOn;
    @BindView(R.id.btn_switch_off1)
    public AppCompatButton btnSwitchOff;
    @BindView(R.id.switch_group)
    public Group switchGroup;
    @BindView(R.id.iv_back)
    public AppCompatImageView ivBackEdit;
    @BindView(R.id.iv_ok)
    public AppCompatImageView ivOkEdit;
    @BindView(R.id.gl_picture)
    public EditGLSurfaceView glPicture;
    @BindView(R.id.tv_title)
    public AppCompatTextView mTitle;
    @BindView(R.id.gl_picture_save)
    public EditGLSurfaceView glSurfaceViewSave;
    public EditAdjustAdapter adapter;
    /**
     * 原图
     * original image
     */
    public Bitmap originBitmap;

    /**
     * 对比度
     * contrast
     */
    public int contrast = 0;
    /**
     * 曝光
     * exposure
     */
    public int exposure = 0;
    /**
     * 饱和度
     * saturation
     */
    public int saturation = 0;
    /**
     * 锐化
     * sharpenness
     */
    public int sharpness = 0;
    /**
     * 亮度
     * brightness
     */
    public int brightness = 0;
    /**
     * 阴影
     * shadow
     */
    public int shadow = 0;

    /**
     * 晕影
     * vignette
     */
    public int vignette = 0;
    /**
     * 色温
     * temperature
     */
    public int temperature = 0;
    /**
     * 色调
     * tint
     */
    public int tint = 0;

    /**
     * 当前的滤镜配置字符串
     * current filter config
     */
    public String filterConfig = "";


    //区分每一个调节类型的变化指标的值
    //value 最终都是取的比例值
    public SparseArray<Float> values = new SparseArray<>();

    /**
     * 最小进度值
     */
    public int minProgress = -100;
    /**
     * 最大进度值
     */
    public int maxProgress = 100;

    /**
     * Fixed at construction to 100. A slider value v in -100..100 therefore maps to progress v +
     * 100 in 0..200; for example, a contrast of -30 shows as progress 70. Changing minProgress
     * later does not update this offset.
     */
    public int progressOffset = 0 - minProgress;

    /**
     * Applies the value of one adjust type to the preview and stores it.
     */
    public static void updateAdjustValue(EditAdjustActivity activity, int type, float value) {
        // Types 0 to 4 match filter indexes 0 to 4 of the config (contrast, exposure, saturation,
        // sharpen, brightness), so each value goes to the same slot it is stored under. Any other
        // type falls to default and leaves both the preview and values unchanged.
        switch (type) {
            case 0:
                activity.glPicture.setFilterIntensityForIndex(value, 0, true);
                activity.values.put(0, value);
                break;
            case 1:
                activity.glPicture.setFilterIntensityForIndex(value, 1, true);
                activity.values.put(1, value);
                break;
            case 2:
                activity.glPicture.setFilterIntensityForIndex(value, 2, true);
                activity.values.put(2, value);
                break;
            case 3:
                activity.glPicture.setFilterIntensityForIndex(value, 3, true);
                activity.values.put(3, value);
                break;
            case 4:
                activity.glPicture.setFilterIntensityForIndex(value, 4, true);
                activity.values.put(4, value);
                break;
            case 5:
                // the vignette filter sits at index 6 of the config
                activity.glPicture.setFilterIntensityForIndex(value, 6, true);
                // Stored under key 5 rather than 6, because buildFilterConfig reads the vignette
                // ratio from values key 5.
                activity.values.put(5, value);
                break;
            default:
                break;
        }
    }


    @Override
    public int pageName() {
        return R.string.edit_adjust_activity;
    }

    @Override
    public View inflateContent() {
        return View.inflate(context, R.layout.activity_edit_adjust, null);
    }

    @Override
    public void emitResult(ObservableEmitter<Object> emitter) {

        // Skips reading pixels back from the GL view when monochrome is off and no adjust type has
        // been stored, leaving BitmapHolder as it was. Monochrome alone counts as a change because
        // turning it on never writes to values.
        if (!btnSwitchOn.isSelected() && values.size() == 0) {
            Timber.tag(EditAdjustActivity.class.getSimpleName()).d("未调整图片直接退出");
            emitter.onNext(true);
            return;
        }

        // The callback may run later. The emitter gets true whether or not a usable bitmap came
        // back, and BitmapHolder is replaced only when one did.
        glPicture.getResultBitmap(bitmap -> {
            if (BitmapUtil.isUseful(bitmap)) {
                // Copies before recycling, so BitmapHolder keeps pixels that outlive the bitmap
                // handed to the callback.
                BitmapHolder.bitmap = BitmapUtil.copy(bitmap);
                BitmapUtil.recycle(bitmap);
            }
            emitter.onNext(true);
        });
    }

    /**
     * Fills each placeholder token in a fixed template. Types 0 to 5 come from values and fall
     * back to neutral defaults when a type was never set: 1.0 for contrast and saturation, 0 for
     * the others. Shadow, temperature and tint come from their int fields. The filter order sets
     * the indexes used by setFilterIntensityForIndex: 0 contrast through 4 brightness, 5 shadow, 6
     * vignette, and 7 and 8 white balance.
     */
    public final String buildFilterConfig() {
        //对比度
        String filterConfig = "@adjust contrast contrastSize ";
        //曝光度
        filterConfig += "@adjust exposure exposureSize ";
        //饱和度
        filterConfig += "@adjust saturation saturationSize ";
        //锐化
        filterConfig += "@adjust sharpen sharpenSize ";
        //亮度
        filterConfig += "@adjust brightness brightnessSize ";
        //阴影
        filterConfig += "@adjust shl shadowSize 0 ";
        //晕影
        filterConfig += "@lomo 0.0 0.5 0.1 0.1 1 0 vignetteSize ";
        //temperature
        filterConfig += "@adjust whitebalance temperatureSize 1 ";

        //tint
        filterConfig += "@adjust whitebalance 0 tintSize";

        //替换配置里的值
        filterConfig = filterConfig.replace("contrastSize", values.get(0, 1.0f) + "");
        filterConfig = filterConfig.replace("exposureSize", values.get(1, 0f) + "");
        filterConfig = filterConfig.replace("saturationSize", values.get(2, 1.0f) + "");
        filterConfig = filterConfig.replace("sharpenSize", values.get(3, 0f) + "");
        filterConfig = filterConfig.replace("brightnessSize", values.get(4, 0f) + "");
        // Shadow is written as the raw int and is not scaled like the other entries.
        filterConfig = filterConfig.replace("shadowSize", shadow + "");
        filterConfig = filterConfig.replace("vignetteSize", values.get(5, 0f) + "");
        // Temperature is divided by 100, so 50 gives 0.5. Tint is shifted by 100 first, so a tint
        // of 0 gives (0 + 100) / 100f = 1.0 and -100 gives 0.0.
        filterConfig = filterConfig.replace("temperatureSize", temperature / 100f + "");
        filterConfig = filterConfig.replace("tintSize", (tint + 100) / 100f + "");
        return filterConfig;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the superclass's onBackPressed.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ok:
                saveAndExit();
                break;
            case R.id.btn_switch_on1:
                // Acting only when the button is not yet selected avoids rebuilding the filter
                // chain on repeated taps.
                if (!view.isSelected()) {
                    btnSwitchOn.setSelected(true);
                    btnSwitchOff.setSelected(false);
                    if (glPicture != null) {
                        filterConfig = buildFilterConfig();
                        // The monochrome filter is appended after the nine adjust filters. It
                        // becomes index 9 and leaves indexes 0 to 8 where updateAdjustValue
                        // expects them.
                        filterConfig += " @adjust monochrome 0 0 0 0 0 0";
                        glPicture.setFilterWithConfig(filterConfig);
                        // Re-applied after every setFilterWithConfig, as in the surface callback.
                        // It uses the vignette field in slider units divided by 100, not values
                        // key 5.
                        glPicture.setFilterIntensityForIndex(vignette / 100f, 6, true);
                    }
                }
                break;
            case R.id.btn_switch_off1:
                if (!view.isSelected()) {
                    btnSwitchOff.setSelected(true);
                    btnSwitchOn.setSelected(false);
                    // Rebuilds the same chain without the monochrome filter.
                    filterConfig = buildFilterConfig();
                    glPicture.setFilterWithConfig(filterConfig);
                    glPicture.setFilterIntensityForIndex(vignette / 100f, 6, true);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a usable bitmap, the caller gets result code -111 and the activity finishes.
        // originBitmap then stays null, and the check before the GL setup returns early.
        if (!BitmapUtil.isUseful(BitmapHolder.bitmap)) {
            setResult(-111);
            onBackPressed();
        } else {
            originBitmap = BitmapHolder.bitmap;
        }

        // Binding has to happen before any of the view fields below are touched.
        ButterKnife.bind(this);
        findViewById(R.id.bottom).setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);

        // List order here is display order only. Clicks are told apart by icon resource, not by
        // position.
        final List<EditAdjustBean> list = new ArrayList<>();
        list.add(new EditAdjustBean(R.drawable.ic_adjust_contrast, R.string.edit_adjust_contrast));
        list.add(new EditAdjustBean(R.drawable.ic_adjust_exposure, R.string.edit_adjust_exposure));
        list.add(new EditAdjustBean(R.drawable.ic_adjust_saturation, R.string.edit_adjust_saturation));
        list.add(new EditAdjustBean(R.drawable.ic_adjust_sharpness, R.string.edit_adjust_sharpness));
        list.add(new EditAdjustBean(R.drawable.ic_adjust_bright, R.string.edit_adjust_brightness));
        list.add(new EditAdjustBean(R.drawable.ic_adjust_vignette_normal, R.string.edit_adjust_vignette));
        list.add(new EditAdjustBean(R.drawable.ic_adjust_monochrome_normal, R.string.edit_adjust_monochrome));
        adapter = new EditAdjustAdapter(R.layout.rv_item_edit_adjust, list);
        rvAdjust.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvAdjust.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {

            EditAdjustBean bean = (EditAdjustBean) adapter.getItem(position);

            // Selection lives in the beans. Exactly the clicked item is marked selected, and the
            // whole list is redrawn.
            EditAdjustAdapter adjustAdapter = EditAdjustActivity.this.adapter;
            int size = adjustAdapter.getData().size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    adjustAdapter.getData().get(position).setSelected(true);
                } else {
                    adjustAdapter.getData().get(i).setSelected(false);
                }
            }
            adjustAdapter.notifyDataSetChanged();
            switchGroup.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            // Detaching the old listener first stops setProgress from reporting the new item's
            // stored value to the previous item's listener.
            seekBar.setOnSeekBarChangeListener(null);
            switch (bean.getIconResId()) {
                case R.drawable.ic_adjust_contrast:
                    glPicture.setVisibility(View.VISIBLE);
                    // Signed adjustments use a 0..200 bar shifted by progressOffset; for example,
                    // a contrast of 20 shows as progress 120.
                    seekBar.setMax(maxProgress - minProgress);
                    seekBar.setProgress(contrast + progressOffset);
                    seekBar.setOnSeekBarChangeListener(new ContrastSeekBarListener(this));
                    break;
                case R.drawable.ic_adjust_exposure:
                    glPicture.setVisibility(View.VISIBLE);
                    seekBar.setMax(maxProgress - minProgress);
                    seekBar.setProgress(exposure + progressOffset);
                    seekBar.setOnSeekBarChangeListener(new ExposureSeekBarListener(this));
                    break;
                case R.drawable.ic_adjust_saturation:
                    glPicture.setVisibility(View.VISIBLE);
                    seekBar.setMax(maxProgress - minProgress);
                    seekBar.setProgress(saturation + progressOffset);
                    seekBar.setOnSeekBarChangeListener(new SaturationSeekBarListener(this));
                    break;
                case R.drawable.ic_adjust_sharpness:
                    glPicture.setVisibility(View.VISIBLE);
                    // Sharpness has no negative side, so its bar runs 0..100 with no offset.
                    seekBar.setMax(100);
                    seekBar.setProgress(sharpness);
                    seekBar.setOnSeekBarChangeListener(
                            new SharpnessSeekBarListener(this));
                    break;
                case R.drawable.ic_adjust_bright:
                    glPicture.setVisibility(View.VISIBLE);
                    seekBar.setMax(maxProgress - minProgress);
                    seekBar.setProgress(brightness + progressOffset);
                    seekBar.setOnSeekBarChangeListener(
                            new BrightnessSeekBarListener(this));
                    break;
                case R.drawable.ic_adjust_vignette_normal:
                    glPicture.setVisibility(View.VISIBLE);
                    // Vignette also uses an unshifted 0..100 bar.
                    seekBar.setMax(100);
                    seekBar.setProgress(vignette);
                    seekBar.setOnSeekBarChangeListener(
                            new VignetteSeekBarListener(this));
                    break;
                case R.drawable.ic_adjust_monochrome_normal:
                    // Monochrome has no amount to set, so the on/off buttons take the seek bar's
                    // place.
                    seekBar.setVisibility(View.GONE);
                    switchGroup.setVisibility(View.VISIBLE);
                    mTitle.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        });
        ivOkEdit.setOnClickListener(this);
        ivBackEdit.setOnClickListener(this);
        btnSwitchOn.setOnClickListener(this);
        btnSwitchOff.setOnClickListener(this);
        // default
        btnSwitchOff.setSelected(true);

        if (!BitmapUtil.isUseful(originBitmap)) {
            onBackPressed();
            return;
        }
        // The GL clear color is the dark background color converted to float components.
        float[] glBackgroundColor = ColorUtil.parseColorToFloat(ContextCompat.getColor(context, R.color.dark_background_color));
        glPicture.setGlClearColor(glBackgroundColor);
        // The image and the filter chain are set from the surface-created callback, once the GL
        // surface exists.
        glPicture.setSurfaceCreatedCallback(() -> {
            glPicture.setImageBitmap(originBitmap);
            filterConfig = "@adjust contrast contrastSize @adjust exposure exposureSize @adjust saturation saturationSize @adjust sharpen sharpenSize @adjust brightness brightnessSize @adjust shl shadowSize 0 @lomo 0.0 0.5 0.1 0.1 1 0 vignetteSize @adjust whitebalance temperatureSize 1 @adjust whitebalance 0 tintSize";

            // This chain is built from the int fields rather than values. Contrast and saturation
            // map -100..100 to 0.0..2.0, with 0 giving 1.0. Exposure divides by 50, so 100 gives
            // 2.0. Sharpness 0..100 gives 0.0..10.0, and brightness and vignette divide by 100.
            // With every field at its initial 0, the result matches buildFilterConfig's defaults.
            filterConfig = filterConfig.replace("contrastSize", (contrast + 100) / 100f + "");
            filterConfig = filterConfig.replace("exposureSize", exposure / 50f + "");
            filterConfig = filterConfig.replace("saturationSize", (saturation + 100) / 100f + "");
            filterConfig = filterConfig.replace("sharpenSize", sharpness / 10f + "");
            filterConfig = filterConfig.replace("brightnessSize", brightness / 100f + "");
            filterConfig = filterConfig.replace("shadowSize", shadow + "");
            filterConfig = filterConfig.replace("vignetteSize", vignette / 100f + "");
            filterConfig = filterConfig.replace("temperatureSize", temperature / 100f + "");
            filterConfig = filterConfig.replace("tintSize", (tint + 100) / 100f + "");
            glPicture.setFilterWithConfig(filterConfig);
            glPicture.setFilterIntensityForIndex(vignette / 100f, 6, true);

        });
        glPicture.setDisplayMode(2);
        // The save surface gets an empty creation callback and the same display mode as the
        // preview.
        glSurfaceViewSave.setSurfaceCreatedCallback(() -> {

        });
        glSurfaceViewSave.setDisplayMode(2);
    }

    @Override
    public void onDestroy() {
        // Releases the preview's GL resources and reports its surface destroyed before the
        // activity's own teardown.
        if (glPicture != null) {
            glPicture.release();
            glPicture.surfaceDestroyed(glPicture.getHolder());
        }
        super.onDestroy();

    }
}
