/*
 * Shows a paper-effect editing screen. It binds the layout, shows the chosen gallery image in a
 * QuickArtView, and lists paper materials in a horizontally paged RecyclerView. The user can
 * export, pick another album image or go back. init depends on setupContentView having run first,
 * since it uses viewBinding and loadingLayout from it. Material pages load through
 * loadMaterialPage, whose subscriptions are held in pageDisposables and disposed in onDestroy,
 * while album picks and saves use the base class's disposables. The seek bar sets the renderer's
 * mix to progress/100 and swaps the result into the view, and export is gated by VIP status and
 * vipState.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.common.view.HorizontalMaterialLoadMoreView;
import com.sysalor.quickart.databinding.ActivityPaperEffectBinding;
import com.sysalor.quickart.databinding.LoadingBinding;
import com.sysalor.quickart.databinding.ProcessingBinding;
import com.sysalor.quickart.databinding.TopBarBinding;
import com.sysalor.quickart.rx.RxObservableTransformer;
import com.sysalor.quickart.rx.RxTransformers;
import com.sysalor.quickart.util.GalleryBitmapHelper;
import com.sysalor.quickart.util.PermissionHelper;
import com.sysalor.quickart.viewmodels.material.MaterialViewModel;
import com.sysalor.quickartlib.render.MixRenderer;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.recyclerview.RecyclerViewScrollGroupNameListener;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.material.util.MaterialCategory;
import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.quickart.QuickArtMaterialAdapter;
import com.sysalor.quickart.bean.quickart.IMaterialBean;
import com.sysalor.quickart.repositorys.quickart.QuickArtMaterialsRepository;
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel;
import com.sysalor.quickarte.R;
import com.sysalor.quickartlib.view.quickart.QuickArtView;


import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.List;

import kotlin.Unit;
import timber.log.Timber;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;


public class QuickArtPaperEffectActivity extends BaseQuickArtActivity implements GreatSeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * The index of the first material page, which loadMaterialPage builds differently from later
     * pages.
     */
    public static final int DEFAULT_PAGE = 0;
    /**
     * Replaced by init from the intent and by album picks in onActivityResult; it feeds the local
     * material items.
     */
    public GalleryImage galleryImage = new GalleryImage();
    /**
     * The load-more listener pre-increments this, so pages are requested as 0, 1, 2 and so on.
     */
    public int pageNo = DEFAULT_PAGE;

    public ConstraintLayout loadingLayout;
    public ActivityPaperEffectBinding viewBinding;
    public MaterialViewModel paperEffectViewModel;
    public QuickArtViewModel quickArtViewModel;
    public QuickArtView quickArtView;

    /**
     * originalBitmap is the loaded image, and editBitmap is a mutable ARGB_8888 copy of it made
     * each time a new image loads.
     */
    public Bitmap originalBitmap;
    public Bitmap editBitmap;

    /**
     * Holds only the material-page subscriptions, so onDestroy can cancel pending page results.
     */
    public CompositeDisposable pageDisposables = new CompositeDisposable();
    /**
     * On export for non-VIP users: 1 requires a rewarded ad before saving, 2 requires the VIP flow
     * to report true, and any other value saves directly.
     */
    public int vipState = 0;
    public QuickArtMaterialAdapter materialAdapter;
    public RecyclerViewScrollGroupNameListener groupNameListener = new RecyclerViewScrollGroupNameListener();

    /**
     * Its mixFilter and glImage drive the seek-bar blend; it is recreated when a new album image
     * is picked.
     */
    public MixRenderer mixRenderer;

    @Override
    public void setupContentView() {
        // Inflated without a parent so that the root can be handed to setContentView as it is.
        View view = getLayoutInflater().inflate(R.layout.activity_paper_effect, null, false);
        // Starts at the loading ID so that a failed first lookup names cl_loading; each else
        // branch overwrites it with the ID of the first missing view.
        int missingId = R.id.cl_loading;
        View loadingView = view.findViewById(R.id.cl_loading);
        if (loadingView != null) {
            LoadingBinding loadingBinding = LoadingBinding.bind(loadingView);
            ConstraintLayout menuLayout = (ConstraintLayout) view.findViewById(R.id.cl_menu);
            if (menuLayout != null) {
                View topView = view.findViewById(R.id.cl_top);
                if (topView != null) {
                    TopBarBinding topBarBinding = TopBarBinding.bind(topView);
                    FrameLayout adContentLayout = (FrameLayout) view.findViewById(com.sysalor.common.R.id.fl_ad_content);
                    if (adContentLayout != null) {
                        FrameLayout containerLayout = (FrameLayout) view.findViewById(R.id.fl_container);
                        if (containerLayout != null) {
                            View processingView = view.findViewById(com.sysalor.common.R.id.layout_processing);
                            if (processingView != null) {
                                ProcessingBinding processingBinding = ProcessingBinding.bind(processingView);
                                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_papercontrast);
                                if (recyclerView != null) {
                                    GreatSeekBar seekBar = (GreatSeekBar) view.findViewById(R.id.seek_bar);
                                    if (seekBar != null) {
                                        AppCompatTextView originalText = (AppCompatTextView) view.findViewById(R.id.tv_original);
                                        if (originalText != null) {
                                            AppCompatTextView paperNameText = (AppCompatTextView) view.findViewById(R.id.tv_paper_name);
                                            if (paperNameText != null) {
                                                // The root is cast to ConstraintLayout, so a layout
                                                // with another root type would throw
                                                // ClassCastException here.
                                                ConstraintLayout rootLayout = (ConstraintLayout) view;
                                                viewBinding = new ActivityPaperEffectBinding(rootLayout, loadingBinding, menuLayout,
                                                        topBarBinding, adContentLayout, containerLayout, processingBinding,
                                                        recyclerView, seekBar, originalText, paperNameText);
                                                setContentView(rootLayout);
                                                // Found through the activity, which works only after
                                                // setContentView has attached the root.
                                                loadingLayout = (ConstraintLayout) findViewById(R.id.cl_loading);
                                                return;
                                            }
                                            missingId = R.id.tv_paper_name;
                                        } else {
                                            missingId = R.id.tv_original;
                                        }
                                    } else {
                                        missingId = R.id.seek_bar;
                                    }
                                } else {
                                    missingId = R.id.rv_papercontrast;
                                }
                            } else {
                                missingId = com.sysalor.common.R.id.layout_processing;
                            }
                        } else {
                            missingId = R.id.fl_container;
                        }
                    } else {
                        missingId = com.sysalor.common.R.id.fl_ad_content;
                    }
                } else {
                    missingId = R.id.cl_top;
                }
            } else {
                missingId = R.id.cl_menu;
            }
        }
        // Reached only when a lookup returned null; getResourceName gives the full name of the
        // missing ID for the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public int pageName() {
        return R.string.page_quick_art_paper_effect_edit;
    }

    @Override
    public void init() {
        // The intent is expected to carry the image under the image_bean key.
        galleryImage = (GalleryImage) getIntent().getParcelableExtra("image_bean");

        paperEffectViewModel = new ViewModelProvider(this).get(MaterialViewModel.class);
        quickArtViewModel = new ViewModelProvider(this).get(QuickArtViewModel.class);

        mixRenderer = new MixRenderer(this);
        originalBitmap = GalleryBitmapHelper.loadBitmap(galleryImage);
        // If loading fails, the activity finishes before any view setup, and nothing below runs.
        if (originalBitmap != null) {
            editBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            finish();
            return;
        }

        loadingLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background));

        // Keeps touches from reaching the views below the processing overlay
        viewBinding.layoutProcessing.processingView.setOnClickListener(view -> {
        });

        viewBinding.seekBar.setOnSeekBarChangeListener(this);
        // A value of 100 corresponds to a mix of 100 / 100 = 1.0 in onProgressChanged.
        viewBinding.seekBar.setProgress(100f);

        // Must come before toggleCompare, which calls setBitmap on the quickArtView created here.
        setupImageView();

        toggleCompare();

        materialAdapter = new QuickArtMaterialAdapter(null);
        // Because of the pre-increment, the first load-more asks for page 1, since page 0 is
        // loaded below.
        materialAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            loadMaterialPage(++pageNo);
        });

        materialAdapter.getLoadMoreModule().setLoadMoreView(new HorizontalMaterialLoadMoreView());

        // Asks for the next page when four items remain before the end of the list.
        materialAdapter.getLoadMoreModule().setPreLoadNumber(4);
        materialAdapter.setHeaderWithEmptyEnable(true);
        materialAdapter.setOnItemClickListener(new PaperMaterialClickListener(this));
        viewBinding.rvPapercontrast.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        viewBinding.rvPapercontrast.setAdapter(materialAdapter);

        groupNameListener.getGroupName().observe(this, new PaperGroupNameObserver(this));
        // Page 0 merges the local items with the source stream; see loadMaterialPage.
        loadMaterialPage(pageNo);

        viewBinding.clTop.backView.setOnClickListener(this);
        viewBinding.clTop.exportView.setOnClickListener(this);
        viewBinding.clTop.albumBinding.albumView.setOnClickListener(this);
        previewAd("materialunlock_ad_rewarded");
        loadBannerAd(viewBinding.flAdContent, "Main_interface_banner");
    }

    /**
     * Disables the top-bar controls and shows the processing overlay while the original is set,
     * then restores them, shows editBitmap and resets the label. All of this runs synchronously on
     * the calling thread.
     */
    public final void toggleCompare() {
        viewBinding.layoutProcessing.processingView.setVisibility(View.VISIBLE);
        viewBinding.clTop.exportView.setEnabled(false);
        viewBinding.clTop.backView.setEnabled(false);
        viewBinding.clTop.albumBinding.albumView.setEnabled(false);
        quickArtView.setBitmap(originalBitmap);
        viewBinding.layoutProcessing.processingView.setVisibility(View.GONE);
        viewBinding.layoutProcessing.processingView.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background));
        viewBinding.clTop.exportView.setEnabled(true);
        viewBinding.clTop.backView.setEnabled(true);
        viewBinding.clTop.albumBinding.albumView.setEnabled(true);
        quickArtView.setBitmap(editBitmap);
        viewBinding.tvOriginal.setText(App.getApp().getString(com.sysalor.common.R.string.local));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result for request code 1004; any other result leaves the
        // screen unchanged.
        if (resultCode == RESULT_OK && requestCode == 1004) {
            if (data == null) {
                return;
            }
            // Darkens the processing overlay; toggleCompare later sets it back to the processing
            // background color.
            viewBinding.layoutProcessing.processingView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background_color));
            GalleryImage image = (GalleryImage) data.getParcelableExtra("sysalor.gallery.image");
            galleryImage = image;
            List<IMaterialBean> list = paperEffectViewModel.getOriginListItem(image);
            // Removes the two leading entries and inserts the new image's local items at position
            // 0, keeping any loaded remote pages after them.
            materialAdapter.removeAt(0);
            materialAdapter.removeAt(0);
            materialAdapter.addData(0, list);
            originalBitmap = GalleryBitmapHelper.loadBitmap(image);
            // If the new bitmap is not usable, galleryImage and the list are already updated but
            // the view keeps the previous image.
            if (BitmapUtil.isUseful(originalBitmap)) {
                editBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                setupImageView();
                toggleCompare();

                // Selects the first item, starts a fresh renderer, and hides and disables the seek
                // bar.
                materialAdapter.select(0, viewBinding.rvPapercontrast);

                mixRenderer = new MixRenderer(this);
                viewBinding.seekBar.setVisibility(View.GONE);
                viewBinding.seekBar.setEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.sysalor.common.R.id.export:
                // ClickUtil decides, using a 1000 ms window, whether to ignore this repeated
                // export click.
                if (ClickUtil.isFastDoubleClick(com.sysalor.common.R.id.export, 1000L)) {
                    return;
                }
                AnalyticsExtKt.applyMaterialAnalytics();
                AnalyticsExtKt.analysis(context, com.sysalor.editor.R.string.anal_paper_contrast,
                        com.sysalor.common.R.string.anal_edit_photo, com.sysalor.common.R.string.anal_export_click);
                // VIP users save at once; other users branch on vipState.
                if (App.getApp().isVip()) {
                    save();
                } else {
                    switch (vipState) {
                        case 1:
                            // save runs only from the rewarded-ad result callback, not right after
                            // the ad is launched.
                            launchRewardedAd(buildMaterialRewardedInfo(10029), new RewardedAdResultCallback(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    save();
                                    return null;
                                }
                            }));
                            break;
                        case 2:
                            toVip(10029, new Function1<Boolean, Unit>() {
                                @Override
                                public Unit invoke(Boolean aBoolean) {
                                    // Saves only when the VIP flow passes true.
                                    if (aBoolean) {
                                        save();
                                    }
                                    return null;
                                }
                            });
                            break;
                        default:
                            save();
                            break;
                    }
                }
                break;
            case R.id.iv_photo_album:
                // Repeated album clicks are filtered the same way as export, with a 1000 ms
                // window.
                if (ClickUtil.isFastDoubleClick(R.id.iv_photo_album, 1000L)) {
                    return;
                }
                // This subscription goes to the base class's disposables, not pageDisposables, so
                // the dispose in onDestroy does not cover it.
                getDisposables().add(new SingleCreate<>(new AlbumImageSource(this))
                        .compose(RxTransformers.IO_TO_MAIN)
                        .subscribe(new AlbumImageConsumer(this), AlbumErrorConsumer.INSTANCE));
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the banner container, drops analytics records for the paper category and cancels
        // pending page loads.
        viewBinding.flAdContent.removeAllViews();
        AnalyticsExtKt.clearMaterialAnalRecord(MaterialCategory.PAPER.getName());
        pageDisposables.dispose();
    }

    public final void loadMaterialPage(int pageNo) {
        Timber.tag("页码").d("pageNo:%s", pageNo);
        Observable observable;
        // Page 0 zips a one-item stream holding the local list with the source stream, so it emits
        // at most once, pairing the local list with the first source emission.
        if (pageNo == 0) {
            // The first page combines the local materials with the source stream
            List<IMaterialBean> list = paperEffectViewModel.getOriginListItem(galleryImage);
            observable = Observable.zip(Observable.just(list), Observable.create(MaterialObservableSource.INSTANCE),
                    MaterialListCombiner.INSTANCE);
        } else {
            // Later pages come from the repository with a page size of 10.
            observable = QuickArtMaterialsRepository.getInstance().getThemePackages("Paper_effect_ps2021", pageNo, 10);
        }
        // The raw Observable is cast to a typed list stream, and each page's subscription is kept
        // in pageDisposables.
        pageDisposables.add(((Observable<List<IMaterialBean>>) observable).compose(RxObservableTransformer.INSTANCE)
                .subscribe(new MaterialPageConsumer(this, pageNo), new MaterialPageErrorConsumer(this),
                        Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    public final void setupImageView() {
        // Removes the old view from the lifecycle before replacing it, so only the current
        // QuickArtView gets lifecycle callbacks.
        if (quickArtView != null) {
            getLifecycle().removeObserver(quickArtView);
        }
        quickArtView = new QuickArtView(context, originalBitmap);
        quickArtView.setOriginTextView(this, viewBinding.tvOriginal);
        // Clearing the container first keeps a single QuickArtView in it across album picks.
        viewBinding.flContainer.removeAllViews();
        viewBinding.flContainer.addView(quickArtView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

        getLifecycle().addObserver(quickArtView);
    }

    @Override
    public void onProgressChanged(GreatSeekBar seekBar, int progress, boolean fromUser) {
        try {
            QuickArtView view = quickArtView;
            MixRenderer renderer = mixRenderer;
            // For example, a progress of 50 gives a mix of 0.5; the blended GL image is then saved
            // to a bitmap and swapped into the view.
            renderer.mixFilter.setMix(progress / 100.0F);
            Bitmap bitmap = renderer.glImage.save();
            view.replaceBitmap(bitmap);
        } catch (Exception exception) {
            Timber.tag("UncaughtException").e(exception);
        }
    }

    @Override
    public void onStartTrackingTouch(GreatSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(GreatSeekBar seekBar) {
    }

    public final void save() {
        // Requests write-storage permission, passing PermissionGrantedCallback for a grant and the
        // other two callbacks for denial and errors.
        Disposable disposable = PermissionHelper.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE",
                new PermissionGrantedCallback(this), PermissionDeniedCallback.INSTANCE, PermissionErrorCallback.INSTANCE);
        // The returned disposable joins the base class's disposables rather than pageDisposables.
        getDisposables().add(disposable);
    }
}
