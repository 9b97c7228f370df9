/*
 * Edits one gallery image with an adjustable color-sketch effect, then saves it or lets the user
 * pick another image. init loads the bitmap named in the launching intent and hands it to
 * processBitmap, which makes a mutable copy in resultBitmap and passes it through an Rx chain to
 * consumers that hold this activity. Releasing the seek bar reruns the native sketch over
 * originalBitmap and resultBitmap. Export saves at once for VIP users; for others it goes through
 * a remotely chosen action or a rewarded ad. init relies on binding and loadingLayout, so
 * setupContentView must run first.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.component.service.ad.wrap.AdServiceWrap;
import com.sysalor.quickart.App;
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel;
import com.sysalor.quickarte.R;
import com.sysalor.quickartlib.view.quickart.QuickArtView;
import com.hilyfux.iphoto.IphotoManager;

import com.sysalor.quickart.util.PermissionHelper;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.single.SingleCreate;

import com.sysalor.quickart.databinding.ActivityColorSketchBinding;
import com.sysalor.quickart.databinding.LoadingBinding;
import com.sysalor.quickart.databinding.ProcessingBinding;
import com.sysalor.quickart.databinding.TopBarBinding;
import com.sysalor.quickart.util.GalleryBitmapHelper;

import com.sysalor.quickartlib.SketchProcessor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QuickArtColorSketchActivity extends BaseQuickArtActivity implements
        GreatSeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    public SketchProcessor processor = new SketchProcessor();

    public ConstraintLayout loadingLayout;
    public QuickArtViewModel viewModel;

    /**
     * Input for every native sketch pass. It is replaced only when an album pick (request 1003)
     * decodes to a non-null bitmap.
     */
    public Bitmap originalBitmap;
    /**
     * Mutable ARGB_8888 copy made by processBitmap and handed to the native call in
     * onStopTrackingTouch; each processBitmap call replaces it.
     */
    public Bitmap resultBitmap;
    public static final int initialValue = 0;
    public QuickArtView quickArtView;
    public GalleryImage galleryImage = new GalleryImage();

    /**
     * Holds only the processBitmap subscriptions and is disposed in onDestroy; album and
     * permission subscriptions go to getDisposables() instead.
     */
    public CompositeDisposable disposables4 = new CompositeDisposable();
    public ActivityColorSketchBinding binding;


    @Override
    public void setupContentView() {
        // Inflated with no parent, so the root is used as-is by setContentView below.
        View view = getLayoutInflater().inflate(R.layout.activity_color_sketch, null, false);
        // Tracks the id of the view being looked up, for the error message below
        int missingId = R.id.cl_bottom;
        ConstraintLayout clBottom = (ConstraintLayout) view.findViewById(R.id.cl_bottom);
        // Each level sets missingId before its own lookup, so the exception names the first view
        // that was not found; later views are looked up only when every earlier one exists.
        if (clBottom != null) {
            missingId = R.id.cl_top;
            View clTop = view.findViewById(R.id.cl_top);
            if (clTop != null) {
                TopBarBinding topBar = TopBarBinding.bind(clTop);
                missingId = com.sysalor.common.R.id.fl_ad_content;
                FrameLayout adContent = (FrameLayout) view.findViewById(com.sysalor.common.R.id.fl_ad_content);
                if (adContent != null) {
                    missingId = R.id.fl_container;
                    FrameLayout container = (FrameLayout) view.findViewById(R.id.fl_container);
                    if (container != null) {
                        missingId = com.sysalor.common.R.id.layout_processing;
                        View processingView = view.findViewById(com.sysalor.common.R.id.layout_processing);
                        if (processingView != null) {
                            ProcessingBinding processing = ProcessingBinding.bind(processingView);
                            // Unlike the other lookups, missingId for the loading view is set only
                            // in the else branch, after the lookup has failed.
                            View loadingView = view.findViewById(R.id.loading);
                            if (loadingView != null) {
                                LoadingBinding loading = LoadingBinding.bind(loadingView);
                                missingId = R.id.seek_bar;
                                GreatSeekBar seekBar = (GreatSeekBar) view.findViewById(R.id.seek_bar);
                                if (seekBar != null) {
                                    missingId = R.id.tv_adjustment;
                                    AppCompatTextView tvAdjustment = (AppCompatTextView) view.findViewById(R.id.tv_adjustment);
                                    if (tvAdjustment != null) {
                                        missingId = R.id.tv_original;
                                        AppCompatTextView tvOriginal = (AppCompatTextView) view.findViewById(R.id.tv_original);
                                        if (tvOriginal != null) {
                                            // The cast assumes the layout root is a
                                            // ConstraintLayout; any other root type throws
                                            // ClassCastException here.
                                            ConstraintLayout root = (ConstraintLayout) view;
                                            binding = new ActivityColorSketchBinding(root, clBottom, topBar, adContent,
                                                    container, processing, loading, seekBar, tvAdjustment, tvOriginal);
                                            setContentView(root);
                                            loadingLayout = findViewById(R.id.loading);
                                            return;
                                        }
                                    }
                                }
                            } else {
                                missingId = R.id.loading;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName gives the full
        // package:type/name form of the id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        // Replaces the field's initial empty GalleryImage with the "image_bean" extra.
        galleryImage = getIntent().getParcelableExtra("image_bean");

        viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory())
                .get(QuickArtViewModel.class);

        binding.seekBar.setOnSeekBarChangeListener(this);

        loadingLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background));

        // All controls start disabled, but the seek bar is still made visible.
        setAllEnabled(false);
        binding.seekBar.setVisibility(View.VISIBLE);

        originalBitmap = GalleryBitmapHelper.loadBitmap(galleryImage);
        // An image that cannot be decoded ends the activity before any click listener or ad is set
        // up.
        if (originalBitmap == null) {
            finish();
            return;
        }
        processBitmap(originalBitmap);
        binding.topBar.exportView.setOnClickListener(this);
        binding.topBar.backView.setOnClickListener(this);
        binding.topBar.albumBinding.albumView.setOnClickListener(this);

        loadBannerAd(binding.adContent, "Main_interface_banner");
        previewAd("vip_fun_config_rewarded");
    }

    public final void processBitmap(Bitmap previewBitmap) {

        // The copy leaves previewBitmap untouched, and it is mutable so it can be written to.
        resultBitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // The main-thread consumer receives resultBitmap together with previewBitmap, while
        // failures go to the error consumer. Both consumers keep a reference to this activity.
        disposables4.add(Single.just(resultBitmap)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ProcessBitmapConsumer(this, previewBitmap),
                        new ProcessBitmapErrorConsumer(this)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Saves only if the user is VIP by now; otherwise nothing happens.
                case 1002:
                    if (App.getApp().isVip()) {
                        save();
                    }
                    break;
                // Unlike 1002, a non-VIP result here falls back to the rewarded ad through
                // launchVipPage.
                case 1004:
                    if (App.getApp().isVip()) {
                        save();
                    } else {
                        launchVipPage();
                    }
                    break;
                case 1003:
                    // Returning here leaves the controls in whatever state they already had.
                    if (null == data) {
                        return;
                    }
                    // Controls are locked and the processing overlay is shown before the new image
                    // replaces originalBitmap. An image that cannot be decoded keeps the current
                    // one and unlocks the controls again.
                    setAllEnabled(false);
                    binding.processing.processingView.setVisibility(View.VISIBLE);

                    // Picked images use the "sysalor.gallery.image" key, not the "image_bean" key
                    // that init reads.
                    GalleryImage imageBean = data.getParcelableExtra("sysalor.gallery.image");
                    Bitmap pickedBitmap = GalleryBitmapHelper.loadBitmap(imageBean);
                    if (pickedBitmap == null) {
                        binding.processing.processingView.setVisibility(View.GONE);
                        setAllEnabled(true);
                        break;
                    }
                    originalBitmap = pickedBitmap;
                    processBitmap(originalBitmap);
                    break;
            }
        }

    }


    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; the exit dialog decides.
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == com.sysalor.common.R.id.export) {
            // A second export click within 1000 ms is dropped before analytics runs, so it is not
            // logged twice.
            if (ClickUtil.isFastDoubleClick(com.sysalor.common.R.id.export, 1000L)) {
                return;
            }
            AnalyticsExtKt.analysis(context,
                    new int[]{com.sysalor.editor.R.string.anal_color_sketch_contrast,
                            com.sysalor.common.R.string.anal_edit_photo,
                            com.sysalor.common.R.string.anal_export_click});

            if (App.getApp().isVip()) {
                save();
            } else {
                // For non-VIP users the remote config chooses one of four actions. Each action
                // keeps a reference to this activity, and exporting continues from whichever one
                // runs.
                AdServiceWrap.INSTANCE.getFunVipConfig().getCaiqian().getVipSwitchType(
                        new ExportVipSwitchFreeAction(this),
                        new ExportVipSwitchToVipAction(this),
                        new ExportVipSwitchRewardedAction(this),
                        new ExportVipSwitchDefaultAction(this)
                );
            }

        } else if (id == R.id.iv_photo_album) {
            AnalyticsExtKt.analysis(context,
                    new int[]{com.sysalor.editor.R.string.anal_color_sketch_contrast,
                            com.sysalor.common.R.string.anal_reselect_photo});
            // PickImageSingle runs on an io thread and its result is delivered on the main thread.
            // The subscription goes to getDisposables(), not disposables4.
            getDisposables().add(new SingleCreate<>(new PickImageSingle(this))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PickImageConsumer(this), PickImageErrorConsumer.INSTANCE));
        }
    }

    @Override
    public void onDestroy() {

        // Ad views are removed while binding is still usable, before super.onDestroy.
        binding.adContent.removeAllViews();

        super.onDestroy();
        // Disposing stops any processBitmap result that is still pending from reaching the
        // destroyed activity.
        if (disposables4 != null)
            disposables4.dispose();
    }

    @Override
    public void onStartTrackingTouch(GreatSeekBar bar) {
    }

    @Override
    public void onProgressChanged(GreatSeekBar seekBar, int i, boolean b) {
        // Only the top-bar buttons are disabled during a drag (the seek bar also reports its own
        // layout passes, not from the user). The seek bar stays enabled so the drag can continue,
        // and onStopTrackingTouch re-enables them.
        if (b) {
            setButtonsEnabled(false);
        }
    }

    @Override
    public void onStopTrackingTouch(GreatSeekBar seekBar) {
        // The strength is half the absolute progress, with the fraction dropped. For example,
        // progress 75 gives 37.5, which the int cast makes 37, and progress -75 gives 37 as well.
        IphotoManager
                .nativeColorSktch(originalBitmap, resultBitmap,
                        (int) Math.abs(binding.seekBar.getProgress() / 2f));

        // The view is refreshed only after the native call returns, so it redraws after this pass.
        quickArtView.refresh();
        // Brings back the buttons that onProgressChanged disabled; the seek bar itself was never
        // disabled during the drag.
        setButtonsEnabled(true);
    }

    /**
     * Used while loading and while swapping images. It differs from setButtonsEnabled only in also
     * switching the seek bar.
     */
    public final void setAllEnabled(boolean enabled) {
        binding.topBar.backView.setEnabled(enabled);
        binding.topBar.exportView.setEnabled(enabled);
        binding.topBar.albumBinding.albumView.setEnabled(enabled);
        binding.seekBar.setEnabled(enabled);
    }

    public final void setButtonsEnabled(boolean enabled) {
        binding.topBar.backView.setEnabled(enabled);
        binding.topBar.exportView.setEnabled(enabled);
        binding.topBar.albumBinding.albumView.setEnabled(enabled);
    }

    @Override
    public int pageName() {
        return R.string.page_quick_art_color_sketch_edit;
    }

    public final void launchVipPage() {
        // RewardedAdResultCallback receives the outcome of the ad and keeps a reference to this
        // activity.
        launchRewardedAd(buildRewardedAdInfo(10030), new RewardedAdResultCallback(this));
    }

    public void save() {
        // Saving waits on the WRITE_EXTERNAL_STORAGE permission; SavePermissionCallback handles
        // the result. The error and completion handlers are shared singletons.
        Disposable disposable = PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new SavePermissionCallback(this),
                PermissionErrorConsumer.INSTANCE,
                PermissionCompleteAction.INSTANCE);
        // Disposed together with the activity's other subscriptions, so a pending request does not
        // call back after teardown.
        getDisposables().add(disposable);
    }
}
