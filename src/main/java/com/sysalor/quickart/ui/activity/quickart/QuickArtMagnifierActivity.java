/*
 * Runs the magnifier editing screen. init() decodes the picture passed under "image_bean", shows a
 * mutable copy in a ZoomView inside fl_image_content, sets up a horizontal color list, and starts
 * a background color load whose results go to MagnifierColorsConsumer. The seek bar drives the
 * ZoomView's magnifier offset, and the album button runs MagnifierAlbumOnSubscribe as an Rx
 * Single; a 1003 result in onActivityResult replaces the picture. Export either saves at once for
 * VIP users or defers to the ad service's magnifier VIP config, and save() runs
 * MagnifierSaveOnSubscribe on the io scheduler. Every Rx subscription goes into disposables6,
 * which onDestroy disposes.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.component.service.ad.wrap.AdServiceWrap;
import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.quickart.QuickArtColorAdapter;
import com.sysalor.quickart.util.GalleryBitmapHelper;
import com.sysalor.quickart.utils.RxUtilKt;
import com.sysalor.quickart.viewmodels.quickart.MagnifierViewModel;
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel;
import com.sysalor.quickarte.R;
import com.sysalor.quickartlib.view.zoom.ZoomView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.schedulers.Schedulers;


public class QuickArtMagnifierActivity extends BaseQuickArtActivity implements GreatSeekBar.OnSeekBarChangeListener {

    @BindView(R.id.iv_back)
    public ImageView ivBack;

    @BindView(R.id.iv_photo_album)
    public AppCompatImageView ivPhotoAlbum;

    @BindView(com.sysalor.common.R.id.export)
    public ConstraintLayout export;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.seek_bar)
    public GreatSeekBar seekBar;

    @BindView(R.id.fl_image_content)
    public FrameLayout fl_image_content;
    /**
     * Created in init() only after the picture decodes, so it stays null when decoding fails;
     * save() checks for that.
     */
    public ZoomView zoomView;

    @BindView(R.id.ll_ad_content)
    public LinearLayout llAdContent;

    @BindView(com.sysalor.common.R.id.layout_processing)
    public View layout_processing;

    @BindView(R.id.cl_loading)
    public ConstraintLayout clLoading;

    public MagnifierViewModel magnifierViewModel;

    public QuickArtViewModel quickArtViewModel;

    /**
     * Replaced in init() by the intent extra, which may be null, and in onActivityResult when a
     * new picture decodes.
     */
    public GalleryImage galleryImage = new GalleryImage();

    /**
     * originalBitmap is the decoded picture; editBitmap is a separate mutable copy, and only that
     * copy is given to zoomView.
     */
    public Bitmap originalBitmap;
    public Bitmap editBitmap;

    public QuickArtColorAdapter colorAdapter;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Collects the subscriptions of the color load, the album lookup and the save, so onDestroy
     * can cancel any that are still running in one call.
     */
    public CompositeDisposable disposables6 = new CompositeDisposable();

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_quick_art_magnifier);
        ButterKnife.bind(this);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        galleryImage = intent.getParcelableExtra("image_bean");
        magnifierViewModel = new ViewModelProvider(this).get(MagnifierViewModel.class);
        quickArtViewModel = new ViewModelProvider(this).get(QuickArtViewModel.class);

        seekBar.setOnSeekBarChangeListener(this);

        setControlsEnabled(false);

        originalBitmap = GalleryBitmapHelper.loadBitmap(galleryImage);
        // A picture that cannot be decoded closes the screen. finish() does not stop the rest of
        // init(), so the color load and the delayed runnable below are still set up.
        if (null == originalBitmap) {
            finish();
        } else {
            loadBannerAd(llAdContent, "Main_interface_banner");

            // copy(..., true) returns a new mutable ARGB_8888 bitmap, leaving originalBitmap as
            // decoded.
            editBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            zoomView = new ZoomView(this, editBitmap);
            zoomView.setOnColorSelectedListener(new MagnifierColorSelectedListener(this));
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the ZoomView fills fl_image_content in
            // both width and height.
            fl_image_content.addView(zoomView, -1, -1);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            // The adapter is created with null data, so the list is empty until items are supplied
            // later.
            colorAdapter = new QuickArtColorAdapter(R.layout.rv_item_quick_art_text_color, null);
            recyclerView.setAdapter(colorAdapter);

            colorAdapter.setOnItemClickListener(new MagnifierColorItemClickListener(this));

            previewAd("vip_fun_config_rewarded");
        }

        // io2main from RxUtilKt is applied to the color source; errors go to RxJava's default
        // missing-error handler rather than to a local consumer.
        disposables6.add(new ObservableCreate<>(MagnifierColorsOnSubscribe.INSTANCE)
                .compose(RxUtilKt.io2main())
                .subscribe(new MagnifierColorsConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));

        // The controls were disabled above; this runnable receives the activity and runs on the
        // main thread 2000 ms later through layout_processing's handler.
        layout_processing.postDelayed(new MagnifierLoadedRunnable(this), 2000);
    }

    public final void setControlsEnabled(boolean enabled) {
        export.setEnabled(enabled);
        ivBack.setEnabled(enabled);
        ivPhotoAlbum.setEnabled(enabled);
    }

    @Override
    public int pageName() {
        return R.string.page_quick_art_maginfier_edit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                // Request 1004 saves directly when the user is VIP and otherwise requests a
                // rewarded ad first. Request 1002 saves only when the user is VIP and otherwise
                // does nothing.
                switch (requestCode) {
                    case 1004: {
                        if (App.getApp().isVip()) {
                            save();
                        } else {
                            requestRewardedAd();
                        }
                    }
                        break;
                    case 1002: {
                        if (App.getApp().isVip()) {
                            save();
                        }
                    }
                        break;
                    case 1003: {
                        // A RESULT_OK with no data returns before the processing overlay is shown,
                        // so the controls keep their current state.
                        if (null == data) {
                            return;
                        }

                        layout_processing.setVisibility(View.VISIBLE);
                        setControlsEnabled(false);

                        // The new picture arrives under "sysalor.gallery.image". When it decodes,
                        // both bitmaps are replaced, and this copy keeps the source bitmap's config
                        // instead of forcing ARGB_8888.
                        GalleryImage newImage = data.getParcelableExtra("sysalor.gallery.image");
                        Bitmap newBitmap = GalleryBitmapHelper.loadBitmap(newImage);
                        // When the new picture fails to decode, the previous picture stays in
                        // place, but the overlay is still shown and the delayed runnable is still
                        // posted.
                        if (null != newBitmap) {
                            galleryImage = newImage;
                            originalBitmap = newBitmap;
                            editBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                            zoomView.setBitmap(editBitmap);
                        }

                        layout_processing.postDelayed(new MagnifierPhotoReplacedRunnable(this), 2000);
                    }
                        break;
                    default:
                        break;
                }
            }
            break;
        }

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (llAdContent != null) {
            llAdContent.removeAllViews();
        }

        if (null != disposables6) {
            disposables6.dispose();
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_photo_album, com.sysalor.common.R.id.export})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();

        } else if (id == R.id.iv_photo_album) {
            // ClickUtil.isFastDoubleClick is keyed by the album button's id, with 2000 passed as
            // its interval; a press it reports as fast is ignored.
            if (ClickUtil.isFastDoubleClick(R.id.iv_photo_album, 2000)) {
                return;
            }

            disposables6.add(new SingleCreate<>(new MagnifierAlbumOnSubscribe(this))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MagnifierAlbumConsumer(this), MagnifierAlbumErrorConsumer.INSTANCE)
            );

        } else if (id == com.sysalor.common.R.id.export) {

            // Three analytics string ids are sent together before either export path runs.
            AnalyticsExtKt.analysis(context, new int[]{
                    com.sysalor.editor.R.string.anal_magnifier_effects,
                    com.sysalor.common.R.string.anal_edit_photo,
                    com.sysalor.common.R.string.anal_export_click});

            // When the user is VIP, export saves at once; otherwise the magnifier VIP config is
            // handed all four option callbacks.
            if(App.getApp().isVip()) {
                save();
            } else {
                AdServiceWrap.INSTANCE.getFunVipConfig().getMagnifier().getVipSwitchType(new MagnifierExportFirstOption(this),
                        new MagnifierExportSecondOption(this),
                        new MagnifierExportThirdOption(this),
                        new MagnifierExportFourthOption(this));
            }
        }
    }

    @Override
    public void onProgressChanged(GreatSeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change, whether from the user or from code, is passed unchanged to
        // setMagnifierOffset.
        zoomView.setMagnifierOffset(progress);
    }

    @Override
    public void onStartTrackingTouch(GreatSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(GreatSeekBar seekBar) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void save() {
        // zoomView is null when init() could not decode the picture, so saving then does nothing.
        if (null == zoomView) return;

        clLoading.setVisibility(View.VISIBLE);

        setControlsEnabled(false);
        // MagnifierSaveOnSubscribe runs on the io scheduler; success and failure both come back on
        // the main thread to consumers that receive this activity.
        disposables6.add(
                new SingleCreate<>(new MagnifierSaveOnSubscribe(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MagnifierSaveSuccessConsumer(this),
                        new MagnifierSaveErrorConsumer(this))
        );
    }

    public final void requestRewardedAd() {
        // The rewarded ad info is built from 10056, and RewardedAdResultCallback receives this
        // activity to handle the outcome.
        launchRewardedAd(buildRewardedAdInfo(10056), new RewardedAdResultCallback(this));
    }
}
