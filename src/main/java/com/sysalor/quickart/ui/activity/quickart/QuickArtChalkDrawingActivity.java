/*
 * Chalk-drawing editor screen. It loads a gallery image from the intent, then repeatedly makes a
 * mutable copy of it and hands that copy, with the chosen chalk material, to an Rx pipeline. The
 * user can switch material, pick another photo, erase or restore with an adjustable brush, and
 * export. init binds views, streams the material list into the adapter and applies the first
 * material. onClick and onActivityResult drive later changes, turning the back, album and export
 * controls off while work runs. Most subscriptions live in disposables3, which onDestroy disposes.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.util.RecyclerViewUtil;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.quickart.adapter.quickart.QuickArtMaterialAdapter;
import com.sysalor.quickart.bean.QuickArtChalkDrawEnum;
import com.sysalor.quickart.bean.quickart.IMaterialBean;
import com.sysalor.quickart.material.ChalkMaterialMapper;
import com.sysalor.quickart.rx.RxObservableTransformer;
import com.sysalor.quickart.rx.RxSingleTransformer;
import com.sysalor.quickart.util.GalleryBitmapHelper;
import com.sysalor.quickart.viewmodels.chalkdrawing.ChalkDrawingViewModel;
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel;
import com.sysalor.quickarte.R;
import com.sysalor.quickartlib.chalkdrawing.touch.handler.ErasorTouchEventHandler;
import com.sysalor.quickartlib.chalkdrawing.touch.handler.RestoreTouchEventHandler;
import com.sysalor.quickartlib.chalkdrawing.touch.helper.DrawingHelper;
import com.sysalor.quickartlib.view.chalkdrawing.ChalkDrawingView;
import com.sysalor.quickartlib.view.touch.TouchDetector2;

import com.sysalor.quickart.util.PermissionHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class QuickArtChalkDrawingActivity extends BaseQuickArtActivity {

    @BindView(R.id.iv_photo_album)
    public AppCompatImageView ivPhotoAlbum;
    @BindView(com.sysalor.common.R.id.export)
    public ConstraintLayout export;
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.tv_original)
    public AppCompatTextView tv_original;
    @BindView(R.id.rv_artcontrast)
    public RecyclerView rv_artcontrast;
    @BindView(com.sysalor.common.R.id.fl_ad_content)
    public FrameLayout flAdContent;

    @BindView(R.id.iv_black_board)
    public AppCompatImageView ivBlackboard;

    @BindView(R.id.cl_eraser)
    public ConstraintLayout clEraser;

    @BindView(R.id.cl_restore)
    public ConstraintLayout clRestore;
    @BindView(R.id.great_seek_bar)
    public GreatSeekBar greatSeekBar;

    public ChalkDrawingViewModel chalkViewModel;

    @BindView(R.id.fl_container)
    public FrameLayout flContainer;

    /**
     * Replaced in init by the "image_bean" intent extra, which may be null;
     * GalleryBitmapHelper.loadBitmap then decides whether anything loads.
     */
    public GalleryImage galleryImage = new GalleryImage();

    public QuickArtMaterialAdapter mMaterialtAdapter;

    /**
     * Unedited source image. applyMaterial copies it on every call, and onActivityResult replaces
     * it when a new photo is picked.
     */
    public Bitmap originalBitmap;

    /**
     * Mutable ARGB_8888 copy made by applyMaterial, so each material starts from the unedited
     * source instead of stacking on earlier output.
     */
    public Bitmap editBitmap;

    public ChalkDrawingView chalkView;

    @BindView(com.sysalor.common.R.id.layout_processing)
    public View layoutProcessing;

    @BindView(com.sysalor.editor.R.id.cl_fun)
    public ConstraintLayout clFun;

    @BindView(R.id.cl_material)
    public ConstraintLayout clMaterial;

    @BindView(R.id.cl_loading)
    public ConstraintLayout clLoading;

    /**
     * Holds the material-list, bitmap and export-permission subscriptions. The album subscription
     * goes into getDisposables() instead.
     */
    public CompositeDisposable disposables3 = new CompositeDisposable();

    /**
     * Starts as the resource of the first ArtChalkDrawEnum constant. onActivityResult updates it,
     * and iv_material_back shows it on the blackboard thumbnail.
     */
    public int materialResId = QuickArtChalkDrawEnum.ArtChalkDrawEnum.values()[0].getResource();

    public QuickArtViewModel quickArtViewModel;

    public DrawingHelper drawingHelper;

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_chalk_drawing);
    }

    @Override
    public void init() {
        // Must run first so that every @BindView field used below is non-null.
        ButterKnife.bind(this);
        galleryImage = getIntent().getParcelableExtra("image_bean");

        quickArtViewModel = new ViewModelProvider(this).get(QuickArtViewModel.class);
        chalkViewModel = new ViewModelProvider(this).get(ChalkDrawingViewModel.class);

        // Each enum constant is mapped by ChalkMaterialMapper and delivered through
        // RxObservableTransformer to ChalkMaterialConsumer. Errors go to
        // ChalkMaterialErrorConsumer.
        disposables3.add(Observable.fromArray(QuickArtChalkDrawEnum.ArtChalkDrawEnum.values())
                .map(ChalkMaterialMapper.INSTANCE)
                .compose(RxObservableTransformer.INSTANCE)
                .subscribe(new ChalkMaterialConsumer(this), ChalkMaterialErrorConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer()));

        // Back, album and export stay disabled during the initial load. In this class they are
        // re-enabled from onActivityResult.
        setControlsEnabled(false);

        originalBitmap = GalleryBitmapHelper.loadBitmap(galleryImage);

        // If the image cannot be decoded, the screen closes. The return keeps applyMaterial from
        // copying a null bitmap.
        if (null == originalBitmap) {
            finish();
            return;
        }


        layoutProcessing.setVisibility(View.VISIBLE);

        // The adapter starts with no data; items arrive from the material stream subscribed above.
        mMaterialtAdapter = new QuickArtMaterialAdapter(null, com.sysalor.common.R.dimen.x3);

        RecyclerViewUtil.config(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), rv_artcontrast);
        rv_artcontrast.setAdapter(mMaterialtAdapter);

        mMaterialtAdapter.setOnItemClickListener(new ChalkMaterialItemClickListener(this));
        //默认选中第一个
        applyMaterial(materialResId);


        // Placement names passed to the ad helpers of the base activity.
        previewAd("materialunlock_ad_rewarded");
        loadBannerAd(flAdContent, "Main_interface_banner");

        //设置SeekBar调节监听事件
        greatSeekBar.setOnSeekBarChangeListener(new GreatSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(@Nullable GreatSeekBar greatSeekBar, int progress, boolean fromUser) {
                Log.d("setBrushSize", "" + progress);
                if (null != chalkView) {
                    chalkView.setBrushSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(@Nullable GreatSeekBar greatSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(@Nullable GreatSeekBar greatSeekBar) {

            }
        });
    }

    /**
     * Precondition: originalBitmap is non-null. The copy goes through RxSingleTransformer and then
     * reaches ChalkBitmapConsumer together with resId, and failures reach
     * ChalkBitmapErrorConsumer. Calling it again starts over from a new copy, for example after a
     * new photo is picked.
     */
    public final void applyMaterial(@DrawableRes int resId) {
        editBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        CompositeDisposable compositeDisposable = disposables3;
        compositeDisposable.add(Single.just(editBitmap).compose(RxSingleTransformer.INSTANCE)
                .subscribe(new ChalkBitmapConsumer(this, resId), new ChalkBitmapErrorConsumer(this)));

    }

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled picker, re-enables the controls and
        // hides the overlay, undoing the album click. For RESULT_OK, only request code 1003 is
        // handled.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case 1003:
                        // Without data the method returns early, so the controls stay disabled and
                        // the overlay stays as the album click left it.
                        if (null == data) {
                            return;
                        }

                        greatSeekBar.setVisibility(View.GONE);
                        setControlsEnabled(false);

                        // A new photo resets the selection to the first material. This requires a
                        // non-empty adapter, because get(0) throws on an empty list.
                        IMaterialBean materialBean = (IMaterialBean) mMaterialtAdapter.getData().get(0);
                        mMaterialtAdapter.select(0, rv_artcontrast);


                        // Only the first entry's picture material is used. The cast assumes it is
                        // a ResMaterial; any other subtype throws ClassCastException.
                        if (null!=materialBean.getPicMaterialLoadSealed()){

                            MaterialLoadSealed picMaterialLoadSealed = materialBean.getPicMaterialLoadSealed();
                            MaterialLoadSealed.ResMaterial resMaterial= (MaterialLoadSealed.ResMaterial)picMaterialLoadSealed;
                            materialResId=resMaterial.getResId();

                            layoutProcessing.setVisibility(View.VISIBLE);
                            Bitmap pickedBitmap = GalleryBitmapHelper.loadBitmap((GalleryImage) data.getParcelableExtra("sysalor.gallery.image"));
                            // If the picked image fails to load, the previous originalBitmap and
                            // its result are kept and the controls come back.
                            if (null == pickedBitmap) {
                                setControlsEnabled(true);
                                layoutProcessing.setVisibility(View.GONE);
                                return;
                            }
                            // The new source is swapped in before applyMaterial so that the copy
                            // is taken from the new photo.
                            originalBitmap = pickedBitmap;
                            applyMaterial(materialResId);
                        }


                        break;
                }
            }
            break;
            default: {
                setControlsEnabled(true);

                layoutProcessing.setVisibility(View.GONE);
            }
            break;
        }
    }


    /**
     * Both the back key and iv_back go through the exit dialog instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @OnClick({R.id.iv_photo_album,
            com.sysalor.common.R.id.export,
            R.id.iv_back,
            R.id.cl_eraser,
            R.id.cl_restore,
            R.id.iv_material_back,
            R.id.cl_black_board})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_photo_album: {
                // Controls are disabled and the overlay is shown before PhotoAlbumSource runs. The
                // later onActivityResult call decides when they return.
                setControlsEnabled(false);
                layoutProcessing.setVisibility(View.VISIBLE);
                getDisposables().add(new SingleCreate<>(new PhotoAlbumSource(this))
                        .compose(RxSingleTransformer.INSTANCE)
                        .subscribe(new PhotoAlbumConsumer(this), PhotoAlbumErrorConsumer.INSTANCE));
            }
            break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case com.sysalor.common.R.id.export: {
                // A second tap on export within 1000 ms of the last is ignored.
                if (ClickUtil.isFastDoubleClick(com.sysalor.common.R.id.export, 1 * 1000L)) {
                    return;
                }
                AnalyticsExtKt.analysis(context, new int[]{com.sysalor.editor.R.string.anal_chalk_drawing_contrast,
                        com.sysalor.common.R.string.anal_edit_photo,
                        com.sysalor.common.R.string.anal_export_click});
                // Export first asks for WRITE_EXTERNAL_STORAGE. Grant, denial and error each go to
                // their own callback, and only the grant callback receives this activity.
                disposables3.add(PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new ExportPermissionGrantedCallback(this),
                        ExportPermissionDeniedCallback.INSTANCE,
                        ExportPermissionErrorCallback.INSTANCE));
            }
            break;
            case R.id.cl_eraser:
                // Every eraser tap builds a new handler and detector and replaces the ERASER entry
                // in the view's detector map. Without a chalkView the tap does nothing.
                if (null == chalkView) {
                    break;
                }

                /**
                 * 切换不同功能
                 * ChalkDrawingView.Fun.ERASER  橡皮擦
                 * ChalkDrawingView.Fun.RESTORE 恢复笔
                 */
                chalkView.setFun(ChalkDrawingView.Fun.ERASER);

                /**
                 * 设置触摸效果显示
                 * 参数 boolean
                 * 橡皮擦要显示手指触摸点功能， 参数传 true
                 */
                chalkView.setShowTouch(true);

                /**
                 * 设置触摸事件处理器
                 * 橡皮擦这里使用 ErasorTouchEventHandler
                 */
                ErasorTouchEventHandler erasorTouchEventHandler = new ErasorTouchEventHandler(chalkView);
                TouchDetector2 erasorDetector = new TouchDetector2(context, erasorTouchEventHandler);

                /**
                 * 1.当设置不同功能的时候要更新对应的触摸检测器
                 * 2.开启长按监听功能
                 */
                erasorDetector.gestureDetector.setIsLongpressEnabled(true);
                ((Map) chalkView.getDetectorMap()).put(ChalkDrawingView.Fun.ERASER, erasorDetector);

                // Eraser and restore are shown as mutually exclusive selections, and either one
                // reveals the brush-size bar.
                clEraser.setSelected(true);
                clRestore.setSelected(false);
                greatSeekBar.setVisibility(View.VISIBLE);
                break;
            case R.id.cl_restore:
                if (null == chalkView) {
                    break;
                }

                // Mirrors the eraser branch but installs a RestoreTouchEventHandler under the
                // RESTORE key.
                chalkView.setFun(ChalkDrawingView.Fun.RESTORE);
                chalkView.setShowTouch(true);

                RestoreTouchEventHandler restoreTouchEventHandler = new RestoreTouchEventHandler(chalkView);
                TouchDetector2 restoreDetector = new TouchDetector2(context, restoreTouchEventHandler);

                restoreDetector.gestureDetector.setIsLongpressEnabled(true);
                ((Map) chalkView.getDetectorMap()).put(ChalkDrawingView.Fun.RESTORE, restoreDetector);

                clEraser.setSelected(false);
                clRestore.setSelected(true);
                greatSeekBar.setVisibility(View.VISIBLE);
                break;
            case R.id.cl_black_board:
                // Swaps the function panel for the material panel. iv_material_back swaps them
                // back.
                clFun.setVisibility(View.GONE);
                clMaterial.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_material_back:
                clFun.setVisibility(View.VISIBLE);
                clMaterial.setVisibility(View.GONE);

                // Refreshes the blackboard thumbnail with the current materialResId when the
                // material panel closes.
                ivBlackboard.setImageResource(materialResId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks guard against teardown when init returned early or the fields were already
        // cleared.
        if (flAdContent != null) {
            flAdContent.removeAllViews();
        }
        if (disposables3 != null) {
            disposables3.dispose();
        }
    }

    /**
     * Touches only back, album and export. The material list and the eraser and restore controls
     * stay usable.
     */
    public final void setControlsEnabled(boolean controlsEnabled) {
        iv_back.setEnabled(controlsEnabled);
        ivPhotoAlbum.setEnabled(controlsEnabled);
        export.setEnabled(controlsEnabled);
    }

    @Override
    public int pageName() {
        return R.string.page_quick_art_chalk_drawing_edit;
    }
}
