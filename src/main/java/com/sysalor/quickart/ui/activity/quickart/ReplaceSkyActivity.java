/*
 * Replaces the sky in one gallery photo. init makes sure the sky model is ready; setupContent then
 * builds a SkyView for the photo, detects the sky off the main thread and fills a paged horizontal
 * list of sky materials. Picking a material that is on disk colour-matches it through SkyView and
 * applies default settings; picking one that isn't downloads it. The seek bar edits whichever of
 * feather, fusion, transform or alpha selectedMode names, through applyProgress. Export flattens
 * the layers into one bitmap and saves it after checking VIP state and the chosen material's
 * adLock.
 */
package com.sysalor.quickart.ui.activity.quickart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.editor.bean.MaterialLoadSealedKt;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.util.FileUtil;
import com.sysalor.common.util.ListUtil;
import com.sysalor.common.util.ToastUtil;
import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.common.recyclerview.RecyclerViewScrollGroupNameListener;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.common.view.HorizontalMaterialLoadMoreView;
import com.sysalor.component.bean.RecommendData;
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap;
import com.sysalor.component.service.material.wrap.MCAnalysisWrap;
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap;
import com.sysalor.quickart.App;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.extensions.PermissionExtKt;
import com.sysalor.quickart.adapter.quickart.QuickArtMaterialAdapter;
import com.sysalor.quickart.bean.quickart.IMaterialBean;
import com.sysalor.quickart.data.sky.SkyRepository;
import com.sysalor.quickart.repositorys.quickart.QuickArtMaterialsRepository;
import com.sysalor.quickart.ui.activity.GalleryActivity;
import com.sysalor.quickart.ui.activity.ShareActivity;
import com.sysalor.quickart.ui.dialog.SkyNotFoundTipDialog;
import com.sysalor.quickart.ui.fragment.modelload.ModelLoadDialogFragment;
import com.sysalor.quickart.util.GalleryBitmapHelper;
import com.sysalor.quickart.viewmodel.SkyViewModel;
import com.sysalor.quickart.viewmodels.material.MaterialViewModel;
import com.sysalor.quickart.viewmodels.material.SpiralMaterialMapper;
import com.sysalor.quickarte.R;
import com.sysalor.quickartlib.view.skyview.SkyView;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

import timber.log.Timber;

/**
 * 换天空
 */
public class ReplaceSkyActivity extends BaseQuickArtActivity {

    /**
     * Opens the editor for one photo; init reads the image back from the gallery_image extra, and
     * the position is stored under intent_click_position.
     */
    public static void start(Context context, GalleryImage galleryImage, int position) {
        Intent intent = new Intent(context, ReplaceSkyActivity.class);
        intent.putExtra("intent_click_position", position);
        intent.putExtra("gallery_image", galleryImage);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus a RecommendData extra; if its pic file exists once sky detection
     * finishes, that sky is applied at once.
     */
    public static void startWithRecommend(Context context, GalleryImage galleryImage, RecommendData recommendData, int position) {
        Intent intent = new Intent(context, ReplaceSkyActivity.class);
        intent.putExtra("intent_click_position", position);
        intent.putExtra("gallery_image", galleryImage);
        intent.putExtra("recommendBean", recommendData);
        context.startActivity(intent);
    }

    /**
     * Views bound by ButterKnife.bind in init; export, the processing overlay and the ad container
     * use the common module's ids.
     */
    @BindView(R.id.cl_loading)
    public ConstraintLayout clLoading;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.iv_photo_album)
    public AppCompatImageView ivPhotoAlbum;
    @BindView(R.id.iv_return)
    public AppCompatImageView ivReturn;
    @BindView(R.id.tv_title)
    public AppCompatTextView tvTitle;
    @BindView(com.sysalor.common.R.id.export)
    public ConstraintLayout export;

    @BindView(R.id.cl_sky_config)
    public ConstraintLayout clSkyConfig;
    @BindView(R.id.cl_menu)
    public ConstraintLayout clMenu;

    @BindView(R.id.cl_feather)
    public ConstraintLayout clFeather;
    @BindView(R.id.tv_feather_value)
    public AppCompatTextView tvFeatherValue;
    @BindView(R.id.cl_transform)
    public ConstraintLayout clTransform;
    @BindView(R.id.tv_transform_value)
    public AppCompatTextView tvTransformValue;
    @BindView(R.id.cl_fusion)
    public ConstraintLayout clFusion;
    @BindView(R.id.tv_fusion_value)
    public AppCompatTextView tvFusionValue;

    @BindView(R.id.cl_alpha)
    public ConstraintLayout clAlpha;
    @BindView(R.id.tv_alpha_value)
    public AppCompatTextView tvAlphaValue;

    @BindView(R.id.fl_seek_bar)
    public ConstraintLayout clSeekBar;
    @BindView(R.id.seek_bar)
    public GreatSeekBar seekBar;

    @BindView(R.id.ll_sky_list)
    public LinearLayout llSkyList;
    @BindView(R.id.tv_sky_name)
    public AppCompatTextView tvSkyName;
    @BindView(R.id.rv_skycontrast)
    public RecyclerView rvSkyContrast;

    @BindView(R.id.fl_container)
    public FrameLayout flContainer;
    @BindView(R.id.tv_original)
    public AppCompatTextView tvOriginal;
    @BindView(com.sysalor.common.R.id.layout_processing)
    public View layoutProcessing;
    @BindView(com.sysalor.common.R.id.fl_ad_content)
    public FrameLayout flAdContent;

    /**
     * Photo being edited; onActivityResult replaces it with the one picked in the gallery on
     * request code 1003.
     */
    public GalleryImage galleryImage = new GalleryImage();

    /**
     * Rebuilt by bindSkyView for every new photo, so its listeners and observers are attached
     * there each time.
     */
    public SkyView skyView;
    public SkyViewModel skyViewModel;
    public MaterialViewModel materialViewModel;


    /**
     * Created in setupContent; methods that touch it assume setupContent has run.
     */
    public QuickArtMaterialAdapter adapter;
    public int selectedMode = 1;//1羽化，2融合，3变换，4透明
    /**
     * Next page to request: 0 yields the local original items, and 1 onward come from the
     * repository. It is advanced only after a non-empty page arrives.
     */
    public int pageNo = 0;
    /**
     * Every subscription of this screen is added here and disposed in onDestroy.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Never null after init, because a missing extra is replaced by an empty instance.
     */
    public RecommendData recommendData = new RecommendData();

    /**
     * Copied from a chosen material's getAdLock. It is cleared to 0 when the original is chosen, a
     * new photo is loaded or an ad reward is earned. Export reads it to choose between saving, a
     * rewarded ad and the VIP page.
     */
    public int adLock = 0;
    /**
     * Publishes the group name for the list's scroll position; it is attached to the RecyclerView
     * when the first page arrives and observed into tvSkyName.
     */
    public RecyclerViewScrollGroupNameListener groupNameListener = new RecyclerViewScrollGroupNameListener();

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_replace_sky);
    }

    @Override
    public void init() {
        // Binding must come before anything touches the view fields.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent.hasExtra("gallery_image")) {
            galleryImage = intent.getParcelableExtra("gallery_image");
        }
        // A null from getSerializableExtra is replaced below, so later calls on recommendData need
        // no null check.
        recommendData = (RecommendData) intent.getSerializableExtra("recommendBean");
        if (recommendData == null) {
            recommendData = new RecommendData();
        }
        skyViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(SkyViewModel.class);
        materialViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(MaterialViewModel.class);
        if (galleryImage == null) {
            finish();
            return;
        }
        // Three ways to get a ready model: it is already initialized, it initializes from local
        // files, or it is downloaded through a dialog that can't be cancelled. Only a path that
        // succeeds reaches setupContent.
        if (AIServiceWrap.INSTANCE.isInitialized(1)) {
            Timber.d("天空模型已经初始化");
            setupContent();
        } else if (skyViewModel.initLocalModel()) {
            Timber.d("尝试初始化本地模型成功");
            setupContent();
        } else {
            Timber.d("初始化本地模型失败， 进行下载");
            ModelLoadDialogFragment modelLoadDialogFragment = new ModelLoadDialogFragment();
            modelLoadDialogFragment.setCancelable(false);
            // After the download the local init is retried; if it still fails, setupContent is not
            // called and the screen stays without content. Returning null satisfies the Kotlin
            // function type.
            modelLoadDialogFragment.setOnDownloadFinished(() -> {
                modelLoadDialogFragment.dismiss();
                if (skyViewModel.initLocalModel()) {
                    setupContent();
                }
                return null;
            });
            modelLoadDialogFragment.show(getSupportFragmentManager(), "downloadModel");
        }
    }

    public final void setupContent() {
        // An unusable bitmap ends the screen before any view is built.
        Bitmap bitmap = GalleryBitmapHelper.loadBitmap(galleryImage);
        TouchUtil.enlargeSeekBar(clSeekBar, seekBar);
        if (!BitmapUtil.isUseful(bitmap)) {
            finish();
            return;
        }
        clLoading.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background));
        // An empty click listener makes the processing overlay consume taps, so the controls
        // beneath it can't be used while detection or decoding runs.
        layoutProcessing.setOnClickListener(v -> {
        });
        // bindSkyView must run first, because segmentSky calls setSourceBitmap on the skyView that
        // bindSkyView creates.
        bindSkyView(bitmap);
        segmentSky(bitmap);
        adapter = new QuickArtMaterialAdapter(null);
        adapter.setHeaderWithEmptyEnable(true);
        // Load-more requests pass the field pageNo, which loadMaterials advances after each
        // non-empty page; loading starts four items before the end of the list.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadMaterials(pageNo));
        adapter.getLoadMoreModule().setPreLoadNumber(4);
        adapter.getLoadMoreModule().setLoadMoreView(new HorizontalMaterialLoadMoreView());
        adapter.setOnItemClickListener(this::onMaterialClick);
        rvSkyContrast.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSkyContrast.setAdapter(adapter);
        groupNameListener.getGroupName().observe(this, name -> {
            tvSkyName.setText(name);
        });
        // Feather is the active mode until a material is applied.
        selectMode(1);
        seekBar.setOnSeekBarChangeListener(new SkySeekBarListener(this));
        // The first call runs with pageNo 0, which puts the local original items in the list.
        loadMaterials(pageNo);
        loadBannerAd(flAdContent, "Main_interface_banner");
        previewAd("service_material_lock");
    }

    public final void segmentSky(Bitmap bitmap) {
        // Export, back and album stay disabled until detection ends; both callbacks turn them back
        // on.
        layoutProcessing.setVisibility(View.VISIBLE);
        export.setEnabled(false);
        ivBack.setEnabled(false);
        ivPhotoAlbum.setEnabled(false);
        skyView.setSourceBitmap(bitmap);
        // SkyRepository.detectSky drives the emitter on an io thread, and the result is handled on
        // the main thread.
        disposables.add(Observable.<Bitmap>create(emitter -> SkyRepository.detectSky(bitmap, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    export.setEnabled(true);
                    ivBack.setEnabled(true);
                    ivPhotoAlbum.setEnabled(true);
                    // With no sky, the tip dialog offers to pick another photo, and skyFound false
                    // lets a cancelled pick close the screen.
                    if (result == null) {
                        showSkyNotFoundTip();
                        skyFound = false;
                    } else {
                        skyFound = true;
                        skyView.setBitmap(result);
                    }
                    // A recommended sky is applied only after detection has finished, whatever its
                    // result.
                    if (FileUtil.isFileExist(recommendData.getPic())) {
                        loadLocalSky(recommendData.getPic());
                    }
                    layoutProcessing.setVisibility(View.GONE);
                    // Resets the overlay colour, which onActivityResult switches to a dark one
                    // while a new photo is processed.
                    layoutProcessing.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background));
                }, error -> {
                    // A failed detection is handled like a missing sky.
                    skyFound = false;
                    layoutProcessing.setVisibility(View.GONE);
                    layoutProcessing.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background));
                    export.setEnabled(true);
                    ivBack.setEnabled(true);
                    ivPhotoAlbum.setEnabled(true);
                    showSkyNotFoundTip();
                }));
    }

    /**
     * Page 0 is built locally from the photo. Later pages ask the repository for theme packages
     * under SkyMaterial2021, 8 per page, and map them with the recommendation. For example, the
     * first call loads the originals and sets pageNo to 1; each load-more then fetches page 1, 2
     * and so on until an empty page ends loading.
     */
    public final void loadMaterials(int pageNo) {
        Timber.tag("页码").d("pageNo:%s", pageNo);
        Observable<List<IMaterialBean>> observable;
        if (pageNo == 0) {
            observable = Observable.just(materialViewModel.getOriginListItem(galleryImage));
        } else {
            observable = QuickArtMaterialsRepository.getInstance().getThemePackages("SkyMaterial2021", pageNo, 8)
                    .map(list -> new SpiralMaterialMapper(recommendData).apply(list));
        }
        disposables.add(observable
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (!ListUtil.isEmpty(list)) {
                        // The group-name listener is attached only on the first page.
                        if (pageNo == 0) {
                            // When a recommended image is present, the first original item is left
                            // unselected.
                            if (recommendData.localImageExists()) {
                                list.get(0).setSelect(false);
                            }
                            adapter.addData(list);
                            groupNameListener.listener(rvSkyContrast, adapter.getData());
                        } else {
                            adapter.addData(list);
                        }
                        adapter.notifyDataSetChanged();
                        // Advances the field rather than the parameter, so the next load-more asks
                        // for the following page.
                        this.pageNo++;
                        adapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        // If page 1 is empty and nothing is listed, the adapter is reset to an
                        // empty data set before loading is marked as ended.
                        if (pageNo == 1 && adapter.getData().isEmpty()) {
                            adapter.setNewInstance(null);
                        }
                        adapter.getLoadMoreModule().loadMoreEnd();
                    }
                }, e -> {
                    // loadMoreFail is wrapped, so an exception from the adapter is only logged.
                    try {
                        adapter.getLoadMoreModule().loadMoreFail();
                    } catch (Exception e1) {
                        Timber.tag("Sky").d(e1.getMessage());
                    }
                }));
    }

    /**
     * Clears all four option panels and then selects the one for mode; an unknown value is still
     * stored but leaves no panel selected.
     */
    public final void selectMode(int mode) {
        this.selectedMode = mode;
        clFeather.setSelected(false);
        clTransform.setSelected(false);
        clFusion.setSelected(false);
        clAlpha.setSelected(false);
        switch (mode) {
            case 4: {
                clAlpha.setSelected(true);
                break;
            }
            case 3: {
                clTransform.setSelected(true);
                break;
            }
            case 2: {
                clFusion.setSelected(true);
                break;
            }
            case 1: {
                clFeather.setSelected(true);
                break;
            }
        }
    }

    public final void bindSkyView(Bitmap bitmap) {
        // Each call builds a new view, replaces the container's content and swaps the lifecycle
        // observer for the new view.
        if (skyView != null) {
            getLifecycle().removeObserver(skyView);
        }
        skyView = new SkyView(context, bitmap);
        // A long press shows the Original label for 700 ms.
        skyView.getLongPress().observe(this, longPress -> {
            if (longPress) {
                tvOriginal.setVisibility(View.VISIBLE);
                tvOriginal.postDelayed(() -> tvOriginal.setVisibility(View.GONE), 700L);
            }
        });
        skyView.setOnProcessListener(new SkyView.OnProcessListener() {
            @Override
            public void onProcess() {
            }

            @Override
            public void onProcessed() {
            }
        });
        // Each value change from the view updates its label and switches the mode, so the selected
        // panel follows whichever value last changed.
        skyView.getMaterialAlpha().observe(this, alpha -> {
            tvAlphaValue.setText(String.valueOf(alpha));
            selectMode(4);
        });
        skyView.getTransformValue().observe(this, transform -> {
            // The value is shown doubled because applyProgress stores progress / 2; progress 60 is
            // stored as 30 and shown as 60.
            tvTransformValue.setText(String.valueOf(transform * 2));
            selectMode(3);
        });
        skyView.getFusionValue().observe(this, fusion -> {
            tvFusionValue.setText(String.valueOf(fusion));
            selectMode(2);
        });
        skyView.getFeatherValue().observe(this, feather -> {
            tvFeatherValue.setText(String.valueOf(feather));
            selectMode(1);
        });
        flContainer.removeAllViews();
        // -1, -1 is MATCH_PARENT for width and height.
        flContainer.addView(skyView, -1, -1);
        getLifecycle().addObserver(skyView);
    }

    /**
     * Routes a seek bar value to the active mode and is ignored while locked. Alpha and transform
     * take effect at once. Fusion and feather only update their stored value while dragging and
     * are applied when isOnUp is true.
     */
    public static void applyProgress(ReplaceSkyActivity activity, int progress, boolean isOnUp) {
        if (activity.locked) return;
        switch (activity.selectedMode) {
            case 4: {
                activity.skyView.setMaterialOpacity(progress);
                break;
            }
            case 3: {
                // 按进度差值水平平移天空素材
                SkyView skyView = activity.skyView;
                // Moves the material by the change since the last position. Example: progress 60
                // gives transform 30; with a current transform of 20 the delta is 10, so a 1200 px
                // material over a 1000 px photo moves 10 / 100 * (1200 - 1000 - 1) = 19.9 px.
                float transform = progress / 2.0F;
                float delta = transform - skyView.getCurrentTransform();
                skyView.getTransformValue().setValue((int) transform);
                float materialWidth = skyView.getMaterialWidth();
                float offset = delta / 100.0F * (materialWidth - skyView.getSourceBitmap().getWidth() - 1.0F);
                skyView.getMaterialMatrix().postTranslate(offset, 0.0F);
                // Storing the new position keeps the next delta relative to it; without this,
                // every move would be measured from the old point again.
                skyView.setCurrentTransform(transform);
                skyView.refreshView();
                break;
            }
            case 2: {
                activity.skyView.getFusionValue().setValue(progress);
                if (isOnUp) {
                    activity.skyView.applyFusion(progress);
                }
                break;
            }
            case 1: {
                activity.skyView.getFeatherValue().setValue(progress);
                if (isOnUp) {
                    activity.skyView.applyFeather(progress);
                }
                break;
            }
        }
    }

    /**
     * Decodes the file on the calling thread and holds skyView's lock while colour matching runs,
     * so material taps are ignored in the meantime.
     */
    public final void loadLocalSky(String newPath) {
        skyView.setLock(true);
        seekBar.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapUtil.decodeFile(this, newPath);
        try {
            skyView.updateEnvBitmap(bitmap);
        } catch (Throwable t) {
            // The colour matching failed: no sky is applied and sky taps work again.
            seekBar.setVisibility(View.GONE);
            skyView.setLock(false);
            return;
        }
        // Uses the same defaults as a picked material: fusion and feather 50, opacity 80, and
        // transform mode with the seek bar at 0.
        skyView.setMaterialBitmap(bitmap);
        skyView.applyFusion(50f);
        skyView.applyFeather(50f);
        skyView.setMaterialOpacity(80);
        selectMode(3);
        seekBar.setProgress(0f);
        skyView.setLock(false);
    }

    @OnClick({R.id.cl_feather, R.id.cl_fusion, R.id.iv_back, R.id.iv_return,
            R.id.cl_transform, R.id.iv_photo_album, com.sysalor.common.R.id.export, R.id.cl_alpha})
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.cl_feather) {
            selectMode(1);
            // The seek bar is reset from the value the view holds, so switching modes shows each
            // option's own setting.
            seekBar.setProgress(0f, skyView.getFeatherIntValue());
        } else if (id == com.sysalor.common.R.id.export) {
            // Export taps within 1000 ms of the previous one are dropped.
            if (ClickUtil.isFastDoubleClick(com.sysalor.common.R.id.export, 1000)) {
                return;
            }
            AnalyticsExtKt.analysis(context, new int[]{
                    com.sysalor.material.R.string.anal_replace_sky,
                    com.sysalor.common.R.string.anal_edit_photo,
                    com.sysalor.common.R.string.anal_export_click});
            // VIP users save at once, whatever the material's lock.
            if (App.getApp().isVip()) {
                save();
                return;
            }
            // 1：看广告解锁，2：会员解锁
            if (adLock == 1) {
                launchRewardedAd(buildMaterialRewardedInfo(10028), result -> {
                    // Saving needs a reward, or VIP state reached during the ad; the lock is
                    // cleared so a later export saves directly.
                    if (result.getHasRewarded() || result.isVip()) {
                        adLock = 0;
                        save();
                    }
                });
            } else if (adLock == 2) {
                // The VIP page is started for a result on 1002, and onActivityResult saves only if
                // the user is VIP afterwards.
                SubscriptionVipServiceImplWrap.INSTANCE.toVipPromotionActivity(this, 10028, 1002);
            } else {
                save();
            }
        } else if (id == R.id.iv_photo_album) {
            if (ClickUtil.isFastDoubleClick(R.id.iv_photo_album, 1000)) {
                return;
            }
            // Opens the gallery with sample images on top and camera and album entries; the pick
            // comes back on request code 1003.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("sysalor.gallery.showSample", true);
            bundle.putParcelableArrayList("sysalor.gallery.customAddDataToTheTop", materialViewModel.sampleImages);
            intent.putExtra("intent_click_position", 10028);
            bundle.putBoolean("sysalor.gallery.showCameraAndAlbum", true);
            intent.setClass(this, GalleryActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1003);
        } else if (id == R.id.cl_alpha) {
            selectMode(4);
            seekBar.setProgress(0f, skyView.getMaterialIntAlpha());
        } else if (id == R.id.cl_transform) {
            selectMode(3);
            // Transform is stored halved, so it is doubled back into seek bar units.
            seekBar.setProgress(0.5f, skyView.getTransformIntValue() * 2);
        } else if (id == R.id.cl_fusion) {
            selectMode(2);
            seekBar.setProgress(0f, skyView.getFusionIntValue());
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_return) {
            showSkyList();
        }
    }

    /**
     * Back from the settings panel returns to the material list; only from the list does it show
     * the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (clSkyConfig.getVisibility() == View.VISIBLE) {
            showSkyList();
            return;
        }
        showExitDialog();
    }

    /**
     * Cleared when detection finds no sky or fails; a cancelled photo pick then closes the screen.
     */
    public boolean skyFound = true;
    /**
     * When true, applyProgress ignores every seek bar change.
     */
    public boolean locked = false;

    /**
     * Returns to the material list and puts the seek bar on transform at the view's current
     * offset.
     */
    public final void showSkyList() {
        llSkyList.setVisibility(View.VISIBLE);
        clSkyConfig.setVisibility(View.GONE);
        selectMode(3);
        seekBar.setProgress(0.5f, skyView.getTransformIntValue() * 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Back from the VIP page, the photo is saved only if the user is now VIP.
            if (requestCode == 1002) {
                if (App.getApp().isVip()) {
                    save();
                }
            } else if (requestCode == 1003) {
                // For a new photo, the overlay turns dark, the list's leading entries are swapped
                // for the new photo's original items and the lock is cleared. A fresh SkyView is
                // then bound and its sky detected.
                if (data == null) return;
                layoutProcessing.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background_color));
                galleryImage = data.getParcelableExtra("sysalor.gallery.image");
                List<IMaterialBean> list = materialViewModel.getOriginListItem(galleryImage);
                // Two removals at index 0 drop the first two entries, and the new items then go in
                // at the start.
                adapter.removeAt(0);
                adapter.removeAt(0);
                adapter.addData(0, list);
                adLock = 0;
                Bitmap bitmap = GalleryBitmapHelper.loadBitmap(galleryImage);
                if (BitmapUtil.isUseful(bitmap)) {
                    bindSkyView(bitmap);

                    showSkyList();
                    segmentSky(bitmap);
                    // The seek bar is hidden because no material is applied to the new photo yet.
                    seekBar.setVisibility(View.GONE);
                    adapter.select(0, rvSkyContrast);
                }
            }
        } else {
            // Cancelling the gallery after no sky was found leaves nothing to edit, so the screen
            // closes.
            if (resultCode == RESULT_CANCELED && requestCode == 1003) {
                if (!skyFound) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops pending detection, decoding, downloads and saving, so their callbacks
        // don't touch destroyed views.
        disposables.dispose();
        flAdContent.removeAllViews();
    }

    /**
     * Clicks within 350 ms of the last one are dropped. Type 3 removes the material. Type 2 opens
     * the settings panel for the selected sky, applies a sky that is on disk, or starts its
     * download.
     */
    public void onMaterialClick(BaseQuickAdapter adapter, View view, int position) {
        if (TouchUtil.isFastClick(350)) {
            return;
        }
        IMaterialBean materialBean1 = (IMaterialBean) adapter.getItem(position);
        if (materialBean1 == null) {
            return;
        }
        switch (materialBean1.getType()) {
            case 3: {
                seekBar.setVisibility(View.GONE);
                skyView.setMaterialBitmap(null);
                this.adapter.select(position, rvSkyContrast);
                adLock = 0;
                break;
            }
            case 2: {
                // While a material is being applied the view is locked, and further picks are
                // ignored.
                if (skyView.getLock()) return;
                // A second tap on the selected sky opens its settings.
                if (materialBean1.getSelect()) {
                    llSkyList.setVisibility(View.GONE);
                    clSkyConfig.setVisibility(View.VISIBLE);
                } else {
                    if (materialBean1.isExists()) {
                        // The lock and selection change before decoding starts, so the list shows
                        // the pick at once.
                        adLock = materialBean1.getAdLock();
                        skyView.setLock(true);
                        seekBar.setVisibility(View.VISIBLE);
                        this.adapter.select(position, rvSkyContrast);
                        // Decoding and colour matching run on io. updateEnvBitmap is called before
                        // the bitmap is set, so a failure leaves the previous material shown.
                        disposables.add(Single.<Bitmap>create(emitter -> {
                            final Bitmap decodeFile = MaterialLoadSealedKt.getBitmap(materialBean1.getPicMaterialLoadSealed(), context);
                            try {
                                skyView.updateEnvBitmap(decodeFile);
                            } catch (Throwable t) {
                                // Out of memory too goes to the error callback below.
                                emitter.onError(t);
                                return;
                            }
                            emitter.onSuccess(decodeFile);
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(disposable -> layoutProcessing.setVisibility(View.VISIBLE))
                                .subscribe(bitmap -> {
                                    layoutProcessing.postDelayed(() -> layoutProcessing.setVisibility(View.GONE), 500);
                                    skyView.setMaterialBitmap(bitmap);
                                    skyView.applyFusion(50f);
                                    skyView.applyFeather(50f);
                                    skyView.setMaterialOpacity(80);
                                    selectMode(3);
                                    seekBar.setProgress(0f);
                                    skyView.setLock(false);
                                }, error -> {
                                    layoutProcessing.setVisibility(View.GONE);
                                    skyView.setLock(false);
                                }));
                    } else {
                        // The downloading flag, set on subscribe, stops a second download of the
                        // same item.
                        if (materialBean1.isDownloading()) return;
                        disposables.add(QuickArtMaterialsRepository.getInstance().downloadMaterial(materialBean1)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(disposable -> {
                                    if (materialBean1 != null) {
                                        materialBean1.setDownloading(true);
                                        if (adapter != null) {
                                            adapter.notifyItemChanged(position);
                                        }
                                    }
                                    // The start and the completion of a download are reported
                                    // separately.
                                    MCAnalysisWrap.INSTANCE.mcAnalysis(materialBean1.getThemeId(), 2);
                                    AnalyticsExtKt.analysis(App.getApp(), new String[]{
                                            AnalyticsExtKt.getFromAction(getClickPosition()),
                                            getString(com.sysalor.common.R.string.anal_edit_photo),
                                            getString(com.sysalor.common.R.string.anal_material_download)});
                                })
                                .subscribe(progress -> {
                                }, error -> {
                                    // On failure the flag is cleared, so the item can be tapped
                                    // again.
                                    materialBean1.setDownloading(false);
                                    if (this.adapter != null) {
                                        this.adapter.notifyItemChanged(position);
                                    }
                                }, () -> {
                                    // On completion only the row is refreshed; applying the sky
                                    // takes another tap.
                                    if (this.adapter != null) {
                                        this.adapter.notifyItemChanged(position);
                                    }
                                    MCAnalysisWrap.INSTANCE.mcAnalysis(materialBean1.getThemeId(), 3);
                                    AnalyticsExtKt.analysis(App.getApp(), new String[]{
                                            AnalyticsExtKt.getFromAction(getClickPosition()),
                                            getString(com.sysalor.common.R.string.anal_edit_photo_material),
                                            getString(com.sysalor.common.R.string.anal_download_success)});
                                }));
                    }
                }
                break;
            }
        }
    }

    /**
     * Runs only after storage permission is granted; the denial callbacks do nothing.
     */
    public final void save() {
        PermissionExtKt.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", () -> {
            clLoading.setVisibility(View.VISIBLE);
            // Work starts 500 ms after the loading view is shown, and the composition inside
            // flatMap runs on the thread the timer fires on.
            disposables.add(Single.timer(500L, TimeUnit.MILLISECONDS).flatMap(delay -> {
                Context appContext = context;
                Bitmap bitmap;
                // Without both a material and a display bitmap, the source is saved as it is.
                // Otherwise the layers are drawn at the source's size in this order: the source,
                // the material through its matrix and paint, then the display bitmap on top.
                if (skyView.getMaterialBitmap() == null || skyView.getDisplayBitmap() == null) {
                    bitmap = skyView.getSourceBitmap();
                } else {
                    bitmap = Bitmap.createBitmap(skyView.getSourceBitmap().getWidth(), skyView.getSourceBitmap().getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(skyView.getSourceBitmap(), 0, 0, null);
                    if (skyView.getMaterialBitmap() != null) {
                        canvas.drawBitmap(skyView.getMaterialBitmap(), skyView.getMaterialMatrix(), skyView.getBitmapPaint());
                    }
                    if (skyView.getDisplayBitmap() != null) {
                        canvas.drawBitmap(skyView.getDisplayBitmap(), 0, 0, null);
                    }
                }
                return Single.just(GalleryBitmapHelper.saveBitmap(appContext, bitmap));
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(uri -> {
                clLoading.setVisibility(View.GONE);
                // The saved uri goes to the share screen with position 10028.
                ShareActivity.Companion.startActivity(ReplaceSkyActivity.this, 10028, uri);
            }, e -> {
                clLoading.setVisibility(View.GONE);
                ToastUtil.longCenter(com.sysalor.common.R.string.save_fail);
            }));
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE, () -> Unit.INSTANCE);
    }

    @Override
    public int pageName() {
        return R.string.page_quick_art_replace_sky_edit;
    }

    @Override
    public boolean enableShots() {
        return false;
    }

    @Override
    public void uncaughtException(@NotNull Thread thread, @NotNull Throwable throwable) {
        // Before the crash is passed on, the view's large bitmaps are recycled.
        if (skyView != null) {
            BitmapUtil.recycle(skyView.getMaterialBitmap());
            BitmapUtil.recycle(skyView.getWorkingBitmap());
            BitmapUtil.recycle(skyView.getBlendedBitmap());
        }
        super.uncaughtException(thread, throwable);
    }

    public final void showSkyNotFoundTip() {
        SkyNotFoundTipDialog skyNotFoundTipDialog = new SkyNotFoundTipDialog();
        // The tip's action dismisses it and opens the photo picker, the same as tapping the album
        // button.
        skyNotFoundTipDialog.setListener(integer -> {
            skyNotFoundTipDialog.dismiss();
            ivPhotoAlbum.performClick();
            return null;
        });
        skyNotFoundTipDialog.show(getSupportFragmentManager(), "SkyNotFoundTipDialog");
    }
}
