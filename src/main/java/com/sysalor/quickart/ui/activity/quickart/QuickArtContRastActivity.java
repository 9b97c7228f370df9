/*
 * Shows a gallery photo and builds a two-color gradient bitmap at the photo's size for a contrast
 * effect. It keeps an untouched original bitmap and a mutable working copy. init reads binding, so
 * it needs setupContentView to have run first. Seek bar releases, updateGradient calls and new
 * album picks each start an Rx pipeline, and each subscription goes into getDisposables(). Export
 * either saves at once for VIP users or first goes through a VIP switch config or a rewarded ad,
 * and save then asks for storage permission.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.ArttUtil;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.util.RecyclerViewUtil;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.component.service.ad.wrap.AdServiceWrap;
import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.quickart.QuickArtContRastAdapter;
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel;
import com.sysalor.quickartlib.view.quickart.QuickArtView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.single.SingleCreate;

import com.sysalor.editor.adapter.viewholder.BaseViewHolderExpanKt;
import com.sysalor.quickart.databinding.LoadingBinding;
import com.sysalor.quickart.databinding.ProcessingBinding;
import com.sysalor.quickart.databinding.QuickArtContRastBinding;
import com.sysalor.quickart.databinding.TopBarBinding;
import com.sysalor.quickart.interfaces.ContRastCallback;
import com.sysalor.quickart.rx.RxObservableTransformer;
import com.sysalor.quickart.rx.RxTransformers;
import com.sysalor.quickart.util.GalleryBitmapHelper;
import com.sysalor.quickart.util.PermissionHelper;
import com.sysalor.quickart.viewmodels.contrast.ContRastViewModel;

public class QuickArtContRastActivity extends BaseQuickArtActivity implements View.OnClickListener, ContRastCallback, GreatSeekBar.OnSeekBarChangeListener {

    public static final int DEFAULT_ZERO = 0;

    public QuickArtView quickArtView;

    /**
     * Replaced by the intent extra in init and by a picked image in onActivityResult, so this
     * default instance only matters before init.
     */
    public GalleryImage galleryImage = new GalleryImage();
    /**
     * Kept unchanged as the source for workBitmap and for the gradient size; each new image
     * replaces both bitmaps together.
     */
    public Bitmap originalBitmap;
    public Bitmap workBitmap;

    public ContRastViewModel contRastViewModel;
    public QuickArtViewModel quickArtViewModel;

    public QuickArtContRastAdapter adapter;


    /**
     * Rebuilt by loadGradientBitmap and updateGradient from startColor, endColor and gradientMode
     * at imageWidth by imageHeight.
     */
    public Bitmap gradientBitmap;
    public int startColor = ArttUtil.INTSTARTCOLOR;
    public int endColor = ArttUtil.INTENDCOLOR;
    public int gradientMode = 1;
    public int imageWidth = 0;
    public int imageHeight = 0;
    /**
     * Mirrors the seek bar value; it starts at 50 to match the setProgress(50.0F) call in init.
     */
    public int Progress = 50;

    public String imageKey;

    @Override
    public int pageName() {
        return com.hilyfux.gles.R.string.app_name;
    }

    public QuickArtContRastBinding binding;
    public ConstraintLayout loadingLayout;

    @Override
    public void setupContentView() {
        // Binds every required child view; a missing one ends in the exception below
        View view = getLayoutInflater()
                .inflate(com.sysalor.quickarte.R.layout.activity_quick_art_cont_rast, null, false);
        // Starts as the first view checked, so a missing cl_loading is reported without any branch
        // below setting it.
        int missingId = com.sysalor.quickarte.R.id.cl_loading;
        View clLoading = view.findViewById(com.sysalor.quickarte.R.id.cl_loading);
        if (clLoading != null) {
            LoadingBinding loadingBinding = LoadingBinding.bind(clLoading);
            View clTop = view.findViewById(com.sysalor.quickarte.R.id.cl_top);
            if (clTop != null) {
                TopBarBinding topBarBinding = TopBarBinding.bind(clTop);
                FrameLayout constraintLayout = (FrameLayout) view.findViewById(com.sysalor.quickarte.R.id.constraintLayout);
                if (constraintLayout != null) {
                    FrameLayout flAdContent = (FrameLayout) view.findViewById(com.sysalor.common.R.id.fl_ad_content);
                    if (flAdContent != null) {
                        FrameLayout flContainer = (FrameLayout) view.findViewById(com.sysalor.quickarte.R.id.fl_container);
                        if (flContainer != null) {
                            View layoutProcessing = view.findViewById(com.sysalor.common.R.id.layout_processing);
                            if (layoutProcessing != null) {
                                ProcessingBinding processingBinding = ProcessingBinding.bind(layoutProcessing);
                                RecyclerView rvArtcontrast = (RecyclerView) view.findViewById(com.sysalor.quickarte.R.id.rv_artcontrast);
                                if (rvArtcontrast != null) {
                                    GreatSeekBar seekBar = (GreatSeekBar) view.findViewById(com.sysalor.quickarte.R.id.seek_bar);
                                    if (seekBar != null) {
                                        AppCompatTextView tvOriginal = (AppCompatTextView) view.findViewById(com.sysalor.quickarte.R.id.tv_original);
                                        if (tvOriginal != null) {
                                            // The inflated root is cast to ConstraintLayout, so
                                            // the layout's root must be that type.
                                            ConstraintLayout rootView = (ConstraintLayout) view;
                                            binding = new QuickArtContRastBinding(rootView, loadingBinding, topBarBinding,
                                                    constraintLayout, flAdContent, flContainer, processingBinding,
                                                    rvArtcontrast, seekBar, tvOriginal);
                                            setContentView(rootView);
                                            // Looked up on the activity after setContentView,
                                            // because before that the activity has no view tree to
                                            // search.
                                            loadingLayout = (ConstraintLayout) findViewById(com.sysalor.quickarte.R.id.cl_loading);
                                            return;
                                        }
                                        missingId = com.sysalor.quickarte.R.id.tv_original;
                                    } else {
                                        missingId = com.sysalor.quickarte.R.id.seek_bar;
                                    }
                                } else {
                                    missingId = com.sysalor.quickarte.R.id.rv_artcontrast;
                                }
                            } else {
                                missingId = com.sysalor.common.R.id.layout_processing;
                            }
                        } else {
                            missingId = com.sysalor.quickarte.R.id.fl_container;
                        }
                    } else {
                        missingId = com.sysalor.common.R.id.fl_ad_content;
                    }
                } else {
                    missingId = com.sysalor.quickarte.R.id.constraintLayout;
                }
            } else {
                missingId = com.sysalor.quickarte.R.id.cl_top;
            }
        }
        // Reached only when a findViewById above returned null; missingId holds the first missing
        // view in check order, and its resource name goes into the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public boolean enableShots() {
        return false;
    }


    public CompositeDisposable disposables5 = new CompositeDisposable();
    public boolean isReady;

    @Override
    public void init() {
        context = this;
        // Replaces the default galleryImage, so a missing extra leaves it null and the bitmap load
        // below decides whether the screen continues.
        galleryImage = getIntent().getParcelableExtra("image_bean");
        binding.clTop.albumBinding.albumView.setOnClickListener(this);
        binding.clTop.exportView.setOnClickListener(this);
        binding.seekBar.setOnSeekBarChangeListener(this);
        binding.seekBar.setProgress(50.0F);
        binding.clTop.backView.setOnClickListener(this);
        contRastViewModel = new ViewModelProvider(this).get(ContRastViewModel.class);
        quickArtViewModel = new ViewModelProvider(this).get(QuickArtViewModel.class);

        // Set before loadData subscribes, so the subscriber already sees the flag as true.
        isReady = true;
        getDisposables().add(contRastViewModel.loadData(imageKey)
                .compose(RxObservableTransformer.INSTANCE)
                .subscribe(new KeyChangeConsumer(this), KeyChangeErrorConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer()));

        originalBitmap = GalleryBitmapHelper.loadBitmap(galleryImage);
        // Without a bitmap the screen cannot size the gradient, so it finishes and skips the
        // adapter and ad setup, which leaves adapter null.
        if (originalBitmap == null) {
            finish();
            return;
        }
        // A mutable ARGB_8888 copy, so edits go to workBitmap and originalBitmap stays untouched.
        workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

        loadGradientBitmap();
        // Created with null data; items arrive later through the adapter.
        adapter = new QuickArtContRastAdapter(null);
        RecyclerViewUtil.config(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false), binding.rvArtcontrast);
        binding.rvArtcontrast.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterItemClickListener(this));
        loadBannerAd(binding.flAdContent, "Main_interface_banner");
        previewAd("vip_fun_config_rewarded");

    }

    /**
     * Delegates the selection state change to the helper, then copies the chosen item's icon onto
     * item 0 so the first cell mirrors the current pick. Pos must be a valid index, and item 0
     * must exist.
     */
    public final void selectItem(int Pos) {
        QuickArtContRastAdapter adapter = this.adapter;
        RecyclerView recyclerView = binding.rvArtcontrast;
        BaseViewHolderExpanKt.select(adapter, recyclerView, Pos, SelectPredicate.INSTANCE, new SelectItemAction(adapter), new UnselectItemAction(adapter));
        this.adapter.getItem(0).setIcon(this.adapter.getItem(Pos).getIcon());
        this.adapter.notifyItemChanged(0);
    }

    @Override
    public void onProgressChanged(GreatSeekBar seekBar, int i, boolean b) {
        // The album button stays disabled while the thumb moves and is enabled again in
        // onStopTrackingTouch, so a new image cannot be picked mid-drag.
        binding.clTop.albumBinding.albumView.setEnabled(false);
        Progress = i;
    }

    @Override
    public void onStartTrackingTouch(GreatSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(GreatSeekBar seekBar) {
        // The work runs only on release, not on every progress change, and it reads the value
        // saved in Progress by onProgressChanged.
        Disposable disposable = new ObservableCreate<>(new SeekBarSource(this, seekBar))
                .compose(RxObservableTransformer.INSTANCE)
                .subscribe(new SeekBarResultConsumer(this), SeekBarErrorConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        // Re-enabled as soon as the pipeline is subscribed, not when its result arrives.
        binding.clTop.albumBinding.albumView.setEnabled(true);
        getDisposables().add(disposable);

    }

    public final void loadGradientBitmap() {
        // Shows the processing overlay and disables the album, back and export buttons; nothing in
        // this method turns them back on.
        binding.layoutProcessing.processingView.setVisibility(View.VISIBLE);
        binding.clTop.albumBinding.albumView.setEnabled(false);
        binding.clTop.backView.setEnabled(false);
        binding.clTop.exportView.setEnabled(false);
        // The size comes from originalBitmap, so callers must assign the new original first, as
        // onActivityResult does before calling here.
        imageWidth = originalBitmap.getWidth();
        imageHeight = originalBitmap.getHeight();

        // Uses the colorFloats field for the stops, not a stop position passed to updateGradient.
        gradientBitmap = BitmapUtil.createGradientBitmap(imageWidth, imageHeight, new int[]{startColor, endColor}, colorFloats, gradientMode);
        getDisposables().add(new ObservableCreate<>(new GradientInitSource(this))
                .compose(RxObservableTransformer.INSTANCE)
                .subscribe(new GradientResultConsumer(this), GradientErrorConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.sysalor.quickarte.R.id.iv_back) {
            onBackPressed();
        } else if (id == com.sysalor.common.R.id.export) {
            // Repeated export taps within 1000 ms are dropped; the album button below uses a 2000
            // ms window.
            if (ClickUtil.isFastDoubleClick(com.sysalor.common.R.id.export, 1000L)) {
                return;
            }
            AnalyticsExtKt.analysis(context, com.sysalor.editor.R.string.anal_radical_contrast,
                    com.sysalor.common.R.string.anal_edit_photo, com.sysalor.common.R.string.anal_export_click);
            // VIP users save directly; other users get one of four actions chosen by the remote
            // VIP switch config.
            if (App.getApp().isVip()) {
                save();
            } else {
                AdServiceWrap.INSTANCE.getFunVipConfig().getJianbianxiaoguo().getVipSwitchType(new VipSwitchFreeAction(this),
                        new VipSwitchVipAction(this),
                        new VipSwitchAdAction(this),
                        new VipSwitchFallbackAction(this));
            }
        } else if (id == com.sysalor.quickarte.R.id.iv_photo_album) {
            if (ClickUtil.isFastDoubleClick(com.sysalor.quickarte.R.id.iv_photo_album, 2000L)) {
                return;
            }
            // The photo album flow runs as a Single through the IO_TO_MAIN transformer, and its
            // disposable is tracked with the others.
            getDisposables().add(new SingleCreate<>(new PhotoAlbumSource(this))
                    .compose(RxTransformers.IO_TO_MAIN)
                    .subscribe(new PhotoAlbumResultConsumer(this), PhotoAlbumErrorConsumer.INSTANCE));
        }
    }

    /**
     * Shows a rewarded ad and calls save from the result callback. Nothing in this method checks
     * VIP status; onActivityResult makes that check before calling it.
     */
    public final void requestExport() {
        launchRewardedAd(buildRewardedAdInfo(10035), new RewardedAdResultCallback(() -> {
            save();
            return kotlin.Unit.INSTANCE;
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    // An OK result without data carries no image, so the method returns without
                    // changing the current state.
                    if (data == null) {
                        return;
                    }
                    GalleryImage pickedImage = data.getParcelableExtra("sysalor.gallery.image");
                    Bitmap pickedBitmap = GalleryBitmapHelper.loadBitmap(pickedImage);
                    // If the picked image cannot be decoded, the previous image, bitmaps and
                    // gradient stay as they were.
                    if (pickedBitmap == null) {
                        break;
                    }
                    galleryImage = pickedImage;
                    originalBitmap = pickedBitmap;
                    // Unlike init, this copy keeps the picked bitmap's own config instead of
                    // forcing ARGB_8888.
                    workBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                    quickArtView.setBitmap(workBitmap);
                    // Called after originalBitmap is replaced, so the new gradient takes the new
                    // image's width and height.
                    loadGradientBitmap();
                    break;
                case 1002:
                    // Saves only if the user is VIP by the time this result arrives; otherwise
                    // nothing happens.
                    if (App.getApp().isVip()) {
                        save();
                    }
                    break;
                case 1004:
                    // A VIP user saves at once; anyone else is sent to the rewarded ad, which
                    // saves on its callback.
                    if (App.getApp().isVip()) {
                        save();
                        break;
                    }
                    requestExport();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clears the banner container before the activity is torn down.
        binding.flAdContent.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Open fragments are popped first; the exit dialog appears only when the back stack is
        // empty.
        if (fm.getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        showExitDialog();
    }

    /**
     * Rebuilds the gradient at the current image size. Example: with the old start color kept but
     * the end color changed, updateOriginal becomes true and item 0 takes the new gradient as its
     * icon; a change only to mode or colorStopPosition rebuilds the bitmap but leaves item 0
     * alone.
     */
    public void updateGradient(int start, int end, int mode, float colorStopPosition) {
        boolean updateOriginal = false;
        if (start != startColor || end != endColor) {
            startColor = start;
            endColor = end;
            updateOriginal = true;
        }

        Log.d("xxx", "start .................");

        // The mode is stored every time, so a later loadGradientBitmap reuses it;
        // colorStopPosition is not stored, and loadGradientBitmap keeps using colorFloats.
        gradientMode = mode;

        gradientBitmap = BitmapUtil.createGradientBitmap(imageWidth, imageHeight, new int[]{startColor, endColor}, ArttUtil.getColorFloat(colorStopPosition), mode);
        if (updateOriginal) {
            // Reads the adapter data directly, so at least one item must be loaded before colors
            // change.
            adapter.getData().get(0).setIcon(gradientBitmap);
            adapter.notifyItemChanged(0);
        }
        getDisposables().add(new ObservableCreate<>(new GradientSource(this))
                .compose(RxObservableTransformer.INSTANCE)
                .subscribe(new GradientUpdateConsumer(this), GradientUpdateErrorConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    /**
     * Field initializers run when the activity is constructed, so this is set before init calls
     * loadGradientBitmap, even though the field is declared below it.
     */
    public float[] colorFloats = ArttUtil.getColorFloat(null);

    public void save() {
        // Storage permission is requested through the helper; the granted action gets this
        // activity, and the error and complete actions are shared instances.
        Disposable disposable = PermissionHelper.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE",
                new SavePermissionGrantedAction(this), SavePermissionErrorAction.INSTANCE, SavePermissionCompleteAction.INSTANCE);
        getDisposables().add(disposable);

    }
}
