/*
 * Hosts a quick-art editing screen for one gallery image. It inflates and binds its layout by
 * hand, then decodes the image named in the launching intent and passes the result to consumer
 * objects that prepare the view. originalBitmap holds the decoded source and processedBitmap holds
 * an editable copy shown in quickArtView; restarting and picking a new album image both rebuild
 * that copy. Export, and the results of requests 1002 and 1004, go through save, which first asks
 * for storage permission, while non-VIP users are routed through the VIP switch type or the VIP
 * page. Subscriptions go into getDisposables, and onDestroy clears the ad container and recycles
 * both bitmaps.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.view.NoCrashImageView;
import com.sysalor.component.service.ad.wrap.AdServiceWrap;
import com.sysalor.quickart.App;
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel;
import com.sysalor.quickartlib.view.quickart.QuickArtView;


import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;

import com.sysalor.quickart.databinding.ActivityBiasColorBinding;
import com.sysalor.quickart.databinding.LoadingBinding;
import com.sysalor.quickart.databinding.ProcessingBinding;
import com.sysalor.quickart.databinding.TopBarBinding;
import com.sysalor.quickart.rx.RxTransformers;
import com.sysalor.quickart.util.GalleryBitmapHelper;
import com.sysalor.quickart.util.PermissionHelper;
import com.sysalor.quickartlib.view.touch.TouchDetector2;

/**
 * Acts as its own click listener, and onClick dispatches on the clicked view's id.
 */
public class BiasColorActivity extends BaseQuickArtActivity implements View.OnClickListener {
    /**
     * Decoded source image; the shown code only copies from it, so restart can always build a
     * fresh copy.
     */
    public Bitmap originalBitmap;
    /**
     * Mutable copy that is set on quickArtView and handed to processing; it is replaced on restart
     * and when a new image is picked, and recycled in onDestroy.
     */
    public Bitmap processedBitmap;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Starts as an empty instance, but init replaces it with the intent's "image_bean" extra, and
     * request 1003 replaces it with the picked image.
     */
    public GalleryImage galleryImage = new GalleryImage();

    public QuickArtView quickArtView;
    public QuickArtViewModel viewModel;

    /**
     * Looked up only after setContentView, so it stays null until setupContentView has returned;
     * init sets its background colour.
     */
    public ConstraintLayout loadingLayout;

    /**
     * Built by hand in setupContentView, and the other methods reach their views through it.
     */
    public ActivityBiasColorBinding binding;

    /**
     * Binds each required child by hand. missingId is set to the id about to be looked up, so when
     * any lookup returns null, control falls through to the throw at the end, which names that id.
     * For example, if cl_top is absent, missingId already holds cl_top when its findViewById
     * returns null.
     */
    @Override
    public void setupContentView() {
        View rootView = getLayoutInflater().inflate(com.sysalor.quickarte.R.layout.activity_bias_color, null, false);
        int missingId = com.sysalor.quickarte.R.id.cl_color_picker;
        ConstraintLayout clColorPicker = rootView.findViewById(com.sysalor.quickarte.R.id.cl_color_picker);
        if (clColorPicker != null) {
            View loadingView = rootView.findViewById(com.sysalor.quickarte.R.id.cl_loading);
            if (loadingView != null) {
                LoadingBinding loading = LoadingBinding.bind(loadingView);
                missingId = com.sysalor.quickarte.R.id.cl_restart;
                ConstraintLayout clRestart = rootView.findViewById(com.sysalor.quickarte.R.id.cl_restart);
                if (clRestart != null) {
                    missingId = com.sysalor.quickarte.R.id.cl_top;
                    View topView = rootView.findViewById(com.sysalor.quickarte.R.id.cl_top);
                    if (topView != null) {
                        TopBarBinding topBar = TopBarBinding.bind(topView);
                        missingId = com.sysalor.quickarte.R.id.colorpicker;
                        NoCrashImageView colorPicker = rootView.findViewById(com.sysalor.quickarte.R.id.colorpicker);
                        if (colorPicker != null) {
                            missingId = com.sysalor.quickarte.R.id.colorpickertext;
                            TextView colorPickerText = rootView.findViewById(com.sysalor.quickarte.R.id.colorpickertext);
                            if (colorPickerText != null) {
                                missingId = com.sysalor.quickarte.R.id.constraintLayout;
                                ConstraintLayout constraintLayout = rootView.findViewById(com.sysalor.quickarte.R.id.constraintLayout);
                                if (constraintLayout != null) {
                                    missingId = com.sysalor.common.R.id.fl_ad_content;
                                    FrameLayout flAdContent = rootView.findViewById(com.sysalor.common.R.id.fl_ad_content);
                                    if (flAdContent != null) {
                                        missingId = com.sysalor.quickarte.R.id.fl_image_content;
                                        FrameLayout flImageContent = rootView.findViewById(com.sysalor.quickarte.R.id.fl_image_content);
                                        if (flImageContent != null) {
                                            missingId = com.sysalor.common.R.id.layout_processing;
                                            View processingView = rootView.findViewById(com.sysalor.common.R.id.layout_processing);
                                            if (processingView != null) {
                                                ProcessingBinding processing = ProcessingBinding.bind(processingView);
                                                missingId = com.sysalor.common.R.id.restart;
                                                NoCrashImageView restart = rootView.findViewById(com.sysalor.common.R.id.restart);
                                                if (restart != null) {
                                                    missingId = com.sysalor.quickarte.R.id.restarttext;
                                                    TextView restartText = rootView.findViewById(com.sysalor.quickarte.R.id.restarttext);
                                                    if (restartText != null) {
                                                        missingId = com.sysalor.quickarte.R.id.tv_original;
                                                        AppCompatTextView tvOriginal = rootView.findViewById(com.sysalor.quickarte.R.id.tv_original);
                                                        if (tvOriginal != null) {
                                                            // Reached only when every lookup succeeded; the cast
                                                            // requires the layout's root to be a
                                                            // ConstraintLayout.
                                                            ConstraintLayout root = (ConstraintLayout) rootView;
                                                            binding = new ActivityBiasColorBinding(root, clColorPicker, loading, clRestart, topBar,
                                                                    colorPicker, colorPickerText, constraintLayout, flAdContent, flImageContent,
                                                                    processing, restart, restartText, tvOriginal);
                                                            setContentView(root);
                                                            // Found through the activity now that root is the
                                                            // content view; this is the same view the loading
                                                            // binding was built from.
                                                            loadingLayout = findViewById(com.sysalor.quickarte.R.id.cl_loading);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // cl_loading is the one lookup with no missingId assignment ahead of it, so the id
                // is set here after that lookup fails.
                missingId = com.sysalor.quickarte.R.id.cl_loading;
            }
        }
        // Reached only after a failed lookup; getResourceName turns the numeric id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    @Override
    public boolean enableShots() {
        return false;
    }

    /**
     * Returns a string resource id for the page name, not the text itself.
     */
    @Override
    public int pageName() {
        return com.sysalor.quickarte.R.string.page_quick_art_bias_color_edit;
    }

    /**
     * Must run after setupContentView because it uses loadingLayout. It reads the image from the
     * intent, gets a QuickArtViewModel scoped to this activity, and then decodes the bitmap;
     * InitBitmapConsumer receives the result, or InitErrorConsumer handles a failed decode.
     */
    @Override
    public void init() {
        galleryImage = getIntent().getParcelableExtra("image_bean");

        viewModel = new ViewModelProvider(this).get(QuickArtViewModel.class);
        loadingLayout.setBackgroundColor(ContextCompat.getColor(this, com.sysalor.quickarte.R.color.processing_background));

        // Decode the selected image off the main thread
        getDisposables().add(new SingleCreate<>(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) throws Exception {
                Bitmap bitmap = GalleryBitmapHelper.loadBitmap(galleryImage);
                if (bitmap != null) {
                    emitter.onSuccess(bitmap);
                } else {
                    // A null decode becomes an error, so only the error consumer runs.
                    emitter.onError(new Throwable("bitmap is fail"));
                }
            }
        })
                .compose(RxTransformers.IO_TO_MAIN)
                .subscribe(new InitBitmapConsumer(this), InitErrorConsumer.INSTANCE));
    }

    /**
     * Disables the export, album, original, back and restart controls before passing
     * processedBitmap to ProcessingConsumer; nothing in this method turns them back on.
     * processedBitmap must be non-null here, because Single.just rejects null.
     */
    public final void startProcessing() {
        binding.clTop.exportView.setEnabled(false);
        binding.clTop.albumBinding.albumView.setEnabled(false);
        binding.tvOriginal.setEnabled(false);
        binding.clTop.backView.setEnabled(false);
        binding.clRestart.setEnabled(false);

        getDisposables().add(Single.just(processedBitmap)
                .compose(RxTransformers.IO_TO_MAIN)
                .subscribe(new ProcessingConsumer(this), ProcessingErrorConsumer.ERROR_HANDLER));
    }

    /**
     * Acts only on RESULT_OK; any other result code, and any request code not listed, changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    // Saves only when App.getApp().isVip() is set; otherwise nothing happens for this
                    // request.
                    if (App.getApp().isVip()) {
                        save();
                    }
                    break;
                case 1003:
                    // A missing result Intent returns before any state changes.
                    if (data == null) return;
                    galleryImage = data.getParcelableExtra("sysalor.gallery.image");
                    // Unlike the decode in init, this one runs synchronously on the thread
                    // delivering the result.
                    Bitmap pickedBitmap = GalleryBitmapHelper.loadBitmap(galleryImage);
                    // A failed decode keeps the current bitmaps.
                    if (pickedBitmap == null) break;
                    // Shows the processing overlay before the new bitmaps are installed.
                    binding.layoutProcessing.processingView.setVisibility(View.VISIBLE);
                    originalBitmap = pickedBitmap;
                    // The copy keeps the source's config and is mutable, so edits land in
                    // processedBitmap while originalBitmap stays available for restart.
                    processedBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                    quickArtView.setBitmap(processedBitmap);
                    startProcessing();
                    break;
                case 1004:
                    // Unlike 1002, an unset App.getApp().isVip() here sends the user to the VIP page instead
                    // of doing nothing.
                    if (App.getApp().isVip()) {
                        save();
                    } else {
                        openVipPage();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE through PermissionHelper. SavePermissionGranted receives
     * this activity to carry out the save, while the denied and rationale handlers are shared
     * instances. The returned disposable joins the activity's set.
     */
    public void save() {
        getDisposables().add(
                PermissionHelper.requestPermission(
                        this,
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        new SavePermissionGranted(this),
                        SavePermissionDenied.INSTANCE,
                        SaveRationale.INSTANCE
                )
        );
    }

    /**
     * Back never finishes the activity directly; it shows the exit dialog, and the back icon in
     * the top bar routes here as well.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.sysalor.quickarte.R.id.cl_color_picker:
                binding.clColorPicker.setSelected(true);
                QuickArtView.Fun fun = QuickArtView.Fun.COLOR_PICKER;
                quickArtView.setFun(fun);
                // Start the color picker in the middle of the view
                quickArtView.touchX = quickArtView.getWidth() / 2.0F;
                // For a 1080 by 1920 view this places the point at 540.0, 960.0; the float
                // division keeps half pixels for odd sizes, so a width of 1081 gives 540.5.
                quickArtView.touchY = quickArtView.getHeight() / 2.0F;
                quickArtView.refresh();
                // Each tap on the color picker builds a new TouchDetector2 over a
                // QuickArtViewWrapper and stores it under COLOR_PICKER in getFunHandlers.
                quickArtView.getFunHandlers().put(fun, new TouchDetector2(this, new QuickArtViewWrapper(quickArtView)));
                break;
            case com.sysalor.common.R.id.export:
                // A second export tap within 1000 ms of the previous one is dropped.
                if (ClickUtil.isFastDoubleClick(com.sysalor.common.R.id.export, 1000L)) {
                    return;
                }

                // Logs the export click under three string resource ids before the VIP check, so
                // it is recorded whether or not a save follows.
                AnalyticsExtKt.analysis(
                        context,
                        new int[] {
                                com.sysalor.editor.R.string.anal_bias_color_contrast,
                                com.sysalor.common.R.string.anal_edit_photo,
                                com.sysalor.common.R.string.anal_export_click
                        }
                );

                // When App.getApp().isVip() is unset, the VIP switch type decides between the free, VIP, ad
                // and VIP-or-ad paths, and the direct save below is skipped.
                if (!App.getApp().isVip()) {
                    // Every callback receives this activity, and the configured switch type
                    // decides which one runs.
                    AdServiceWrap.INSTANCE.getFunVipConfig().getXiuzhenbianse().getVipSwitchType(
                            new ExportFreeCallback(this),
                            new ExportVipCallback(this),
                            new ExportAdCallback(this),
                            new ExportVipOrAdCallback(this)
                    );
                    return;
                }
                save();
                break;

            case com.sysalor.quickarte.R.id.cl_restart:
                // Go back to an editable copy of the original image
                processedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                quickArtView.setBitmap(processedBitmap);
                // Restart only swaps the bitmap and redraws; it does not call startProcessing.
                quickArtView.refresh();
                break;
            case com.sysalor.quickarte.R.id.iv_back:
                onBackPressed();
                break;

            case com.sysalor.quickarte.R.id.iv_photo_album:
                // The album button uses a longer 2000 ms guard than export.
                if (ClickUtil.isFastDoubleClick(com.sysalor.quickarte.R.id.iv_photo_album, 2000L)) {
                    return;
                }
                // PickAlbumSource is built with this activity, and its result reaches
                // PickAlbumConsumer, or PickAlbumError on failure.
                getDisposables().add(new SingleCreate<>(new PickAlbumSource(this))
                        .compose(RxTransformers.IO_TO_MAIN)
                        .subscribe(new PickAlbumConsumer(this), PickAlbumError.INSTANCE));
                break;
            default:
                break;
        }
    }

    /**
     * Passes the value of getClickPos(10038) to toVip, and RewardedCallback receives this activity
     * to handle the outcome.
     */
    public final void openVipPage() {
        toVip(getClickPos(10038),
                new RewardedCallback(this));
    }

    /**
     * Runs super.onDestroy first, then empties the ad container and recycles both bitmaps, so
     * nothing may draw from either bitmap afterward.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.flAdContent.removeAllViews();

        BitmapUtil.recycle(processedBitmap);
        BitmapUtil.recycle(originalBitmap);
    }
}
