/*
 * Runs a photo editor in which the user erases and restores colour on a loaded picture with a
 * brush whose colour comes from a picker fragment, then saves the result. init binds views, reads
 * the picked image from the intent and calls loadImage. loadImage decodes it, makes a mutable
 * copy, builds a SolidColorView on the main thread and starts eraser mode through the erase tab's
 * click handler. Clicks on the mode tabs switch the view's gesture detector. Export goes through a
 * VIP check, a remote switch or a rewarded ad, and each path that saves ends in save(), which
 * needs the storage permission. The gallery button reopens the picker, and its result reloads the
 * whole editor.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.common.view.dragconslayout.DragConsLayout;
import com.sysalor.component.service.ad.wrap.AdServiceWrap;
import com.sysalor.quickart.App;
import com.sysalor.quickart.bean.QuickArtItem;
import com.sysalor.quickart.ui.activity.GalleryActivity;
import com.sysalor.quickart.ui.fragment.colorpicker.ColorPickerOnlyFragment;
import com.sysalor.quickart.util.GalleryBitmapHelper;
import com.sysalor.quickart.util.PermissionHelper;
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel;
import com.sysalor.quickarte.R;
import com.sysalor.quickartlib.view.solidcolor.SolidColorView;
import com.sysalor.quickartlib.view.touch.TouchDetector2;
import com.sysalor.quickartlib.view.solidcolor.gesture.EraseGestureListener;
import com.sysalor.quickartlib.view.solidcolor.gesture.RestoreGestureListener;
import com.sysalor.quickartlib.view.solidcolor.layer.SolidColorLayer;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.HashMap;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

public class QuickArtSimpleColorActivity extends BaseQuickArtActivity {
    public static final int DEFAULT_FLAG = 0;
    

    /**
     * Holds the screen's subscriptions (image loading, album intent, save permission); onDestroy
     * disposes them so no callback touches views after the activity is gone. (The base activity
     * has no compositeDisposable of its own.)
     */
    public CompositeDisposable disposables8 = new CompositeDisposable();

    
    @BindView(R.id.iv_back)
    public AppCompatImageView iv_back;

    
    @BindView(R.id.tv_original)
    public AppCompatTextView tv_original;

    
    @BindView(R.id.cl_loading)
    public ConstraintLayout clLoading;

    
    @BindView(R.id.fl_image_content)
    public FrameLayout fl_image_content;

    
    @BindView(com.sysalor.common.R.id.export)
    public ConstraintLayout export;

    
    @BindView(com.sysalor.common.R.id.layout_processing)
    public View layout_processing;

    /**
     * Null until loadImage's subscriber runs, so the seek bar and colour callbacks check it before
     * use.
     */
    public SolidColorView solidColorView;

    public SolidColorLayer solidColorLayer;

    /**
     * Decoded from galleryImage by loadImage; erase mode copies its pixels back into editedBitmap.
     */
    public Bitmap originalBitmap;
    /**
     * Mutable ARGB_8888 copy that the view is built from and that save draws the final picture
     * into.
     */
    public Bitmap editedBitmap;

    

    
    @BindView(R.id.erase)
    public AppCompatImageView erase;

    
    @BindView(R.id.iv_photo_album)
    public AppCompatImageView ivPhotoAlbum;

    
    @BindView(R.id.cl_restore)
    public ConstraintLayout clRestore;

    
    @BindView(R.id.cl_erase)
    public ConstraintLayout clErase;

    
    @BindView(R.id.great_seek_bar)
    public GreatSeekBar sizeSeekBar;

    

    

    
    @BindView(com.sysalor.common.R.id.fl_ad_content)
    public FrameLayout flAdContent;

    

    public QuickArtViewModel viewModel;

    
    @BindView(R.id.cl_color_picker)
    public ConstraintLayout clColorPicker;

    

    /**
     * Default instance that init replaces with the intent extra and that a gallery result replaces
     * again.
     */
    public GalleryImage galleryImage = new GalleryImage();

    @Override
    public boolean enableShots() {
        return false;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_simple_color);
    }

    @Override
    public void init() {
        ButterKnife.bind(this);

        // The image chosen on the previous screen arrives under the "image_bean" extra.
        galleryImage = getIntent().getParcelableExtra("image_bean");

        // Uses the activity's own store, so the same view model instance survives configuration
        // changes.
        viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(QuickArtViewModel.class);

        clLoading.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background));

        loadImage();

        // The bar's progress value is used directly as the brush size. Touching the bar turns on
        // the touch preview so the user sees the new size.
        sizeSeekBar.setOnSeekBarChangeListener(new GreatSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(@Nullable GreatSeekBar seekBar) {
                // The view may not exist yet while the first load is pending, so nothing happens
                // then.
                if (solidColorView != null) {
                    solidColorView.setShowTouch(true);
                    solidColorView.invalidateView();
                }
            }

            @Override
            public void onStopTrackingTouch(@Nullable GreatSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(@Nullable GreatSeekBar seekBar, int progress, boolean fromUser) {
                if (solidColorView != null) {
                    solidColorView.setBrushSize(progress);
                }

            }
        });

        loadBannerAd(flAdContent, "Main_interface_banner");
    }

    /**
     * Reloads the editor from galleryImage. It is called by init and again after each gallery
     * pick, and each call replaces the image view.
     */
    public final void loadImage() {
        // These controls stay disabled until the view exists, because their handlers dereference
        // solidColorView.
        export.setEnabled(false);
        iv_back.setEnabled(false);
        clRestore.setEnabled(false);
        erase.setEnabled(false);
        ivPhotoAlbum.setEnabled(false);

        originalBitmap = GalleryBitmapHelper.loadBitmap(galleryImage);
        // An image that cannot be decoded closes the screen, and the controls stay disabled.
        if (originalBitmap == null) {
            finish();
            return;
        }

        // The decoded bitmap may be immutable, and the copy gives the view a bitmap it can edit.
        editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        
        // Single.just already holds the bitmap, so the chain only moves delivery to the main
        // thread, where the view is created. An error is only printed, and the controls then stay
        // disabled.
        disposables8.add(
                Single.just(editedBitmap)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bitmap -> {
                            // Clears the old SolidColorView when a new gallery image is loaded.
                            fl_image_content.removeAllViews();
                            solidColorView = new SolidColorView(QuickArtSimpleColorActivity.this, bitmap);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.CENTER;
                            fl_image_content.addView(solidColorView, layoutParams);

                            

                            // Runs the bound erase click handler, which selects the erase tab and
                            // installs the eraser detector. It has to follow the view's creation
                            // because that handler uses solidColorView.
                            clErase.callOnClick();

                            layout_processing.setVisibility(View.GONE);
                            export.setEnabled(true);
                            iv_back.setEnabled(true);
                            clRestore.setEnabled(true);
                            erase.setEnabled(true);
                            ivPhotoAlbum.setEnabled(true);
                        }, Throwable::printStackTrace));

        previewAd("vip_fun_config_rewarded");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    // 保存VIP功能
                    if (App.getApp().isVip()) {
                        save();
                    }
                    break;
                case 1003:
                    // 相册
                    if (data == null) {
                        return;
                    }

                    // The processing overlay stays up until loadImage's subscriber hides it again.
                    layout_processing.setVisibility(View.VISIBLE);
                    galleryImage = data.getParcelableExtra("sysalor.gallery.image");
                    originalBitmap = GalleryBitmapHelper.loadBitmap(galleryImage);
                    // loadImage() finishes the activity when the image could not be decoded
                    editedBitmap = originalBitmap == null ? null : originalBitmap.copy(originalBitmap.getConfig(), true);
                    loadImage();
                    break;
                case 1004:
                    if (App.getApp().isVip()) {
                        save();
                    } else {
                        requestRewardedAd();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int pageName() {
        return R.string.page_quick_art_simple_color_edit;
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ColorPickerOnlyFragment) {
            ((ColorPickerOnlyFragment) fragment).colorChangedCallback = (index, color) -> {
                if (solidColorView != null) {
                    solidColorView.setColor(color);
                }
                return Unit.INSTANCE;
            };
        }
    }

    /**
     * Collapses the picker's drag layout. requireView throws if the fragment has no view yet.
     */
    public final void hideColorPicker() {
        ColorPickerOnlyFragment colorPickerFragment = (ColorPickerOnlyFragment) getSupportFragmentManager().findFragmentById(R.id.fl_color_picker);
        if (colorPickerFragment != null) {
            ((DragConsLayout) colorPickerFragment.requireView().findViewById(com.sysalor.quickart.R.id.dcl_root)).setExpand(false);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first collapses an open picker and shows the exit dialog only when the
        // picker is closed.
        ColorPickerOnlyFragment colorPickerFragment = (ColorPickerOnlyFragment) getSupportFragmentManager().findFragmentById(R.id.fl_color_picker);
        boolean isExpaned = false;
        if (colorPickerFragment != null) {
            isExpaned = colorPickerFragment.expanded;
        }

        if (isExpaned) {
            hideColorPicker();
        } else {
            showExitDialog();
        }
    }

    @OnClick({R.id.iv_back, com.sysalor.common.R.id.export, R.id.cl_erase, R.id.cl_restore, R.id.cl_color_picker, R.id.iv_photo_album})
    public void onClick(View v) {
        

        switch (v.getId()) {
            case R.id.cl_color_picker:
                ColorPickerOnlyFragment colorPickerFragment = (ColorPickerOnlyFragment) getSupportFragmentManager().findFragmentById(R.id.fl_color_picker);
                if (colorPickerFragment != null) {
                    ((DragConsLayout) colorPickerFragment.requireView().findViewById(com.sysalor.quickart.R.id.dcl_root)).setExpand(!colorPickerFragment.expanded);
                }

                break;
            case R.id.cl_erase:
                hideColorPicker();

                clErase.setSelected(true);
                clRestore.setSelected(false);
                clColorPicker.setSelected(false);

                // Each tap on erase replaces editedBitmap with a fresh ARGB_8888 copy of the
                // original pixels, and save later draws into that copy.
                editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                solidColorView.setFun(SolidColorView.Fun.ERASER);
                // A detector is created and stored the first time a mode is entered; later taps
                // reuse the stored one.
                if (!solidColorView.getDetectorMap().containsKey(SolidColorView.Fun.ERASER)) {
                    EraseGestureListener listener = new EraseGestureListener(solidColorView);
                    TouchDetector2 detector = new TouchDetector2(this, listener);
                    detector.gestureDetector.setIsLongpressEnabled(true);
                    ((HashMap) solidColorView.getDetectorMap()).put(SolidColorView.Fun.ERASER, detector);
                }

                solidColorView.setShowTouch(true);
                solidColorView.invalidateView();

                break;
            case R.id.cl_restore:
                hideColorPicker();

                clRestore.setSelected(true);
                clErase.setSelected(false);
                clColorPicker.setSelected(false);

                solidColorView.setFun(SolidColorView.Fun.RESTORE);
                if (!solidColorView.getDetectorMap().containsKey(SolidColorView.Fun.RESTORE)) {
                    RestoreGestureListener listener = new RestoreGestureListener(solidColorView);
                    TouchDetector2 detector = new TouchDetector2(this, listener);
                    detector.gestureDetector.setIsLongpressEnabled(true);
                    ((HashMap) solidColorView.getDetectorMap()).put(SolidColorView.Fun.RESTORE, detector);
                }

                solidColorView.setShowTouch(true);
                solidColorView.invalidateView();

                break;
            case R.id.iv_back:
                // The back icon takes the same path as the hardware back key.
                onBackPressed();
                break;
            case R.id.iv_photo_album:
                // The intent is built on an io thread and started on the main thread. Its result
                // returns to onActivityResult under request 1003.
                disposables8.add(
                        new SingleCreate<Intent>(emitter -> emitter.onSuccess(createGalleryIntent()))
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(intent -> startActivityForResult(intent, 1003), Throwable::printStackTrace));

                break;
            case com.sysalor.common.R.id.export:
                // A second export tap within 1000 ms is ignored.
                if (ClickUtil.isFastDoubleClick(com.sysalor.common.R.id.export, 1000L)) {
                    return;
                }

                AnalyticsExtKt.analysis(context, new int[]{com.sysalor.editor.R.string.anal_simple_color_contrast,
                        com.sysalor.common.R.string.anal_edit_photo, com.sysalor.common.R.string.anal_export_click});

                // VIP users save immediately, with no ad or remote switch.
                if (App.getApp().isVip()) {
                    save();
                    return;
                }

                // The remote config picks one of four callbacks. The first always shows a rewarded
                // ad, the second saves only for VIP users and otherwise shows the ad, and the last
                // two save directly.
                AdServiceWrap.INSTANCE.getFunVipConfig().getChunseyishu().getVipSwitchType(
                        () -> {
                            requestRewardedAd();
                            return null;
                        },
                        () -> {
                            if (App.getApp().isVip()) {
                                save();
                            } else {
                                requestRewardedAd();
                            }

                            return null;
                        },
                        () -> {
                            save();
                            return null;
                        },
                        () -> {
                            save();
                            return null;
                        }
                );
                break;
            default:
                break;
        }
    }

    /**
     * The gallery, with this effect's sample on top; its pick comes back under request 1003.
     */
    public final Intent createGalleryIntent() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("intent_click_position", 10032);
        intent.putExtra("sysalor.gallery.showSample", true);
        intent.putParcelableArrayListExtra("sysalor.gallery.customAddDataToTheTop",
                viewModel.findSimpleImage(QuickArtItem.QUICK_ART_SIMPLE_COLOR));
        intent.putExtra("sysalor.gallery.showCameraAndAlbum", true);
        return intent;
    }

    public final void requestRewardedAd() {
        
        // The reward info carries the same 10032 value that createGalleryIntent puts in the intent
        // extra.
        launchRewardedAd(
                buildRewardedAdInfo(10032),
                // Saves only when the ad reports a reward (or the user is VIP); a dismissed or
                // failed ad saves nothing.
                new RewardedAdResultCallback(() -> {
                    save();
                    return Unit.INSTANCE;
                }));
    }

    

    /**
     * The first callback saves editedBitmap through the view model; the other two do nothing. The
     * returned disposable goes into disposables8.
     */
    public void save() {
        // Asks for WRITE_EXTERNAL_STORAGE before saving. A denied permission saves nothing.
        Disposable disposable = PermissionHelper.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE",
                granted -> {
                    if (granted) {
                        // The saved picture is the grey layer with the painted colours on it.
                        solidColorView.drawResult(editedBitmap);
                        viewModel.saveImage(QuickArtSimpleColorActivity.this, editedBitmap);
                    }
                },
                Throwable::printStackTrace,
                () -> { });
        disposables8.add(disposable);
    }

    @Override
    public void onDestroy() {
        // Subscriptions are disposed before the bitmaps are recycled, so a pending save callback
        // cannot draw into a recycled bitmap.
        super.onDestroy();

        if (flAdContent != null) {
            flAdContent.removeAllViews();
        }

        if (disposables8 != null) {
            disposables8.dispose();
        }

        BitmapUtil.recycle(editedBitmap);
        BitmapUtil.recycle(originalBitmap);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    

}
